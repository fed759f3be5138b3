/*
 * Shows the picture at filePath with Glide and turns the title bar's two buttons into calls on the
 * host: the left button closes the preview, and the right one asks for the editor. The host is
 * kept from onAttach and cast only when a button is tapped, so it must implement both
 * OnPreviewPhotoListener and PostMessageFragment.OnPostMessageListener.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

/**
 * The picture of a post being written, full size; from here it can be changed for another.
 */
public class PreviewPhotoFragment extends BaseFragment {

    public interface OnPreviewPhotoListener {
        void onPreviewClosed();
    }

    private String filePath;
    /**
     * The attached activity, held as a plain Context; the casts to the listener interfaces happen
     * in the click handlers.
     */
    private Context host;

    public static PreviewPhotoFragment newInstance(String filePath) {
        PreviewPhotoFragment fragment = new PreviewPhotoFragment();
        fragment.filePath = filePath;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(this).load(filePath).into((ImageView) view.findViewById(R.id.iv_preview_photo));
        SMTitleView titleView = view.findViewById(R.id.titleView);
        titleView.setRightBtnText(R.string.button_change);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnPreviewPhotoListener) host).onPreviewClosed();
            }
        });
        // The change button reuses the post form's listener to open the editor; a host without
        // that interface throws ClassCastException on the tap.
        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PostMessageFragment.OnPostMessageListener) host).openEditor();
            }
        });
    }
}
