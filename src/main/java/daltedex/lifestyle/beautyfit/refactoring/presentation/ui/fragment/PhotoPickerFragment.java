package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.content.Context;

import daltedex.lifestyle.beautyfit.helper.BitmapHolder;

/**
 * Picks the picture of a post with the avatar picker's gallery and camera tabs, and hands it to
 * the host for editing; the host hides it while the editor is on top.
 */
public class PhotoPickerFragment extends AvatarPickerFragment {

    public interface OnPickerListener {
        void onEditPhotoReady(BitmapHolder bitmapHolder, boolean forPost);

        void onEditClosed();
    }

    public static PhotoPickerFragment newInstance() {
        return new PhotoPickerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final OnPickerListener listener = (OnPickerListener) context;
        callback = new Callback() {
            @Override
            public void onCancel() {
                listener.onEditClosed();
            }

            @Override
            public void onAvatarPicked(BitmapHolder bitmapHolder, boolean fromGallery) {
                listener.onEditPhotoReady(bitmapHolder, true);
            }
        };
    }

    public void hide() {
        getFragmentManager().beginTransaction().hide(this).commit();
    }

    public void show() {
        getFragmentManager().beginTransaction().show(this).commit();
    }
}
