/*
 * Crop screen for a new avatar. newInstance hands the bitmap and a gallery flag in through
 * setters, not through arguments. The view shows the bitmap under a screen-wide square
 * AvatarRectView overlay. Save crops to a 480 bitmap on the UI thread, writes it in an AsyncTask
 * behind a loading indicator, and passes the saved path and gallery flag to the Listener. Title
 * back calls onCropBack. The host activity becomes the Listener when it implements it.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.helper.BitmapHolder;
import daltedex.lifestyle.beautyfit.helper.BitmapUtils;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.ImageSaver;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;
import daltedex.lifestyle.beautyfit.ui.AvatarPickerImageView;
import daltedex.lifestyle.beautyfit.ui.AvatarRectView;

public class AvatarCropFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout markViewContainer;
    private AvatarRectView cropRectView;
    private AvatarPickerImageView cropImageView;

    private BitmapHolder bitmapHolder;
    private View rootView;
    private SMTitleView titleView;
    private Listener callback;

    /**
     * Returned with the saved path so the host knows where the photo came from.
     */
    private boolean fromGallery = false;

    public static AvatarCropFragment newInstance(BitmapHolder bitmapHolder, boolean fromGallery) {
        Bundle args = new Bundle();
        AvatarCropFragment fragment = new AvatarCropFragment();
        // The arguments bundle stays empty, so a recreated fragment has neither the holder nor the
        // flag.
        fragment.setArguments(args);
        fragment.setBitmapHolder(bitmapHolder);
        fragment.setFromGallery(fromGallery);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout params from the XML are not applied against the
        // container.
        rootView = inflater.inflate(R.layout.fragment_edit_avatar, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int screenWidth = DisplayUtils.getScreenWidth(getActivity());

        titleView = (SMTitleView) view.findViewById(R.id.titleView);
        cropImageView = (AvatarPickerImageView) view.findViewById(R.id.super_img);

        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCropBack();
                }
            }
        });

        titleView.setTitle(R.string.edit_photo);
        titleView.setRightBtnText(R.string.save);
        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClick();
            }
        });

        markViewContainer = (FrameLayout) view.findViewById(R.id.markView_container);

        // Square crop area as wide as the screen
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) markViewContainer.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        params.gravity = Gravity.CENTER;
        markViewContainer.setLayoutParams(params);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay gets the screen width as its size. It is added at index 1, above the
        // container's first child.
        cropRectView = new AvatarRectView(getActivity(), screenWidth);
        markViewContainer.addView(cropRectView, 1, relativeParams);


        // A holder without a bitmap, or none after a restore, leaves the image view empty.
        if (bitmapHolder != null && bitmapHolder.bitmap != null) {
            cropImageView.setImageBitmap(bitmapHolder.bitmap);
        }

    }

    private void onSaveClick() {
        bbase.usage().record("Avatar_Crop_Save", StringConstants.defaultValue());
        cropAndSubmit();
    }

    @Override
    public void onClick(View v) {

    }


    private void cropAndSubmit() {
        Bitmap bitmap = null;
        try {
            // The crop failing leaves bitmap null. The task then saves nothing, returns an empty
            // path and shows the failure toast.
            bitmap = BitmapUtils.getCroppedAvatar(480, cropImageView, cropRectView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onPreExecute and onPostExecute run on the UI thread, so loading shows before the
        // background save and is dismissed after it.
        new AsyncTask<Bitmap, Object, String>() {
            @Override
            protected String doInBackground(Bitmap... bitmaps) {
                return saveBitmap(bitmaps);
            }

            @Override
            protected void onPostExecute(String path) {
                onSaved(path);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            protected String saveBitmap(Bitmap... params) {
                String path = "";
                // A null array, empty array or null bitmap yields an empty path.
                if(params != null && params.length > 0 && params[0] != null){
                    Bitmap bitmap = params[0];
                    path = ImageSaver.save(bitmap);
                    // Only the cropped copy is recycled after saving; the holder's source bitmap
                    // is untouched.
                    bitmap.recycle();
                }
                return path;
            }

            protected void onSaved(String path) {
                // On failure the user gets a toast; on success the callback runs. dismissLoading
                // runs in both cases.
                if (TextUtils.isEmpty(path)) {
                    // getActivity is null if the fragment was detached while the file was saving.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.common_loading_failed_check_network_try_later), Toast.LENGTH_SHORT).show();
                    }
                } else if (callback != null) {
                    callback.onPhotoSelected(path, fromGallery);
                }
                dismissLoading();
            }
        }.execute(bitmap);
    }

    public void setFromGallery(boolean fromGallery) {
        this.fromGallery = fromGallery;
    }

    public void setBitmapHolder(BitmapHolder bitmapHolder) {
        this.bitmapHolder = bitmapHolder;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement Listener, callback stays null and save and back results
        // are dropped.
        if (context instanceof Listener) {
            callback = (Listener) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a save finishing after detach does not call into the old host.
        callback = null;
    }

    public interface Listener {
        void onPhotoSelected(String path, boolean fromGallery);
        void onCropBack();
    }
}
