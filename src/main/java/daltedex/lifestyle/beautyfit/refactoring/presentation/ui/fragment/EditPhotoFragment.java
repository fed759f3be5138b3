/*
 * Displays a BitmapHolder's picture, optionally with an ExerciseWaterMarkView pinned to its
 * bottom-start corner, and reports the user's choice to the host through OnEditListener. Saving
 * renders either the raw bitmap or the whole picture frame, watermark included. It writes the
 * result with ImageSaver on a background thread and passes the file path back. The holder and
 * watermark data live in fields, not in arguments, so a fragment rebuilt by the system has neither
 * and returns to the picker at once.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.helper.BitmapHolder;
import daltedex.lifestyle.beautyfit.helper.BitmapUtils;
import daltedex.lifestyle.beautyfit.helper.ImageSaver;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.ExerciseWaterMarkParam;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.ExerciseWaterMarkView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

/**
 * Shows the picked picture, with the workout's watermark over it when a workout is given. Save
 * writes the picture (with the watermark) to a file and reports its path to the host.
 */
public class EditPhotoFragment extends BaseFragment {

    public interface OnEditListener {
        void onPhotoPicked(String filePath, boolean isAvatar);

        void onPickerCancelled();
    }

    private BitmapHolder holder;
    private ExerciseWaterMarkParam param;
    private boolean isAvatar;
    private OnEditListener listener;

    /**
     * Values set here live only in this instance and are lost if the system recreates the
     * fragment.
     */
    public static EditPhotoFragment newInstance(BitmapHolder holder, ExerciseWaterMarkParam param, boolean forPost, boolean isAvatar) {
        EditPhotoFragment fragment = new EditPhotoFragment();
        fragment.holder = holder;
        fragment.param = param;
        fragment.isAvatar = isAvatar;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnEditListener; otherwise this cast throws when the
        // fragment attaches.
        listener = (OnEditListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_avatar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (holder == null) {
            // Restored by the system without its picture: back to the picker to pick it again.
            getFragmentManager().beginTransaction().remove(this).commit();
            listener.onPickerCancelled();
            return;
        }
        // The frame holding the picture and the watermark; when a watermark is shown, what this
        // frame draws is what gets saved.
        final FrameLayout pictureFrame = view.findViewById(R.id.markView_container);
        ((ImageView) view.findViewById(R.id.super_img)).setImageBitmap(holder.bitmap);
        if (param != null) {
            ExerciseWaterMarkView waterMark = new ExerciseWaterMarkView(getActivity());
            waterMark.setParamInfo(param);
            // Wrapped size and bottom-start gravity keep the watermark in the frame's lower
            // leading corner, over the picture.
            pictureFrame.addView(waterMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        }
        SMTitleView titleView = view.findViewById(R.id.titleView);
        titleView.setTitle(R.string.edit_photo);
        titleView.setRightBtnText(R.string.save);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPickerCancelled();
            }
        });
        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a watermark the bitmap is saved as given. With one, the frame is
                // captured as a bitmap, so the saved file matches what is on screen.
                save(param == null ? holder.bitmap : BitmapUtils.getViewBitmap(pictureFrame));
            }
        });
    }

    private void save(final Bitmap picture) {
        showLoading();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread; an empty or null path from ImageSaver counts as
                // failure below.
                return ImageSaver.save(picture);
            }

            @Override
            protected void onPostExecute(String path) {
                // onPostExecute runs on the main thread, so hiding the loader and calling the
                // listener happen on the UI thread.
                dismissLoading();
                if (TextUtils.isEmpty(path)) {
                    showToast(R.string.common_loading_failed_check_network_try_later);
                } else {
                    listener.onPhotoPicked(path, isAvatar);
                }
            }
        }.execute();
    }
}
