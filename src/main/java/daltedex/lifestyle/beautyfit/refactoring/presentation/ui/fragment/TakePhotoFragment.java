/*
 * Launches the camera app with ACTION_IMAGE_CAPTURE and waits for the result in onActivityResult,
 * where the returned bitmap is wrapped in a BitmapHolder and passed to the PhotoCallback given to
 * setCallback. The title bar's cancel button goes to the same callback, and onTabShown can be
 * called from outside to launch the camera again.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.helper.BitmapHolder;

/**
 * The camera tab: the device's camera app takes the picture (system image-capture intent), which
 * comes back as a BitmapHolder. The camera opens whenever the tab is shown and from its button.
 */
public class TakePhotoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Checked in onActivityResult, so results of any other request are ignored.
     */
    private static final int REQUEST_CAPTURE = 200;

    public interface PhotoCallback {
        void onCancel();

        void onPhotoTaken(BitmapHolder bitmapHolder);
    }

    private PhotoCallback callback;
    private View cancelButton;

    public static TakePhotoFragment newInstance() {
        return new TakePhotoFragment();
    }

    public void setCallback(PhotoCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_take_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.tv_title_cancel);
        cancelButton.setOnClickListener(this);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        // Opens the camera as soon as the view exists, before any tap.
        onTabShown();
    }

    @Override
    public void onClick(View v) {
        // Any click other than cancel comes from the take-photo button and launches the camera
        // again.
        if (v == cancelButton) {
            callback.onCancel();
        } else {
            onTabShown();
        }
    }

    public void onTabShown() {
        try {
            // With no camera app installed, startActivityForResult throws
            // ActivityNotFoundException, a RuntimeException, which is caught here and reported
            // with a toast.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (RuntimeException e) {
            showToast(R.string.current_data_not_available);
        }
    }

    /** The camera app runs on its own; nothing is left to stop here. */
    public void onTabHidden() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an output extra, the camera app returns its picture as a Bitmap under the data
        // extra. A cancelled capture, another request code or a missing extra leaves photo null,
        // and then nothing is reported, not even onCancel.
        Bitmap photo = requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo != null && callback != null) {
            BitmapHolder holder = new BitmapHolder();
            holder.bitmap = photo;
            callback.onPhotoTaken(holder);
        }
    }
}
