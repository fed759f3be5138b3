/*
 * Holds the post draft: the text box and the file path of its one picture. The host activity must
 * implement OnPostMessageListener and is told when to open the picker, show the picture, cancel or
 * finish; it puts in a new picture through updatePhoto or setFilePath. Posting first turns the
 * picture into a string with StringEncodeTask when there is one, then sends the text and picture
 * through the feeds dao.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.helper.StringEncodeTask;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.NewFeedsParam;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

import java.lang.ref.WeakReference;

/**
 * The form of a new post: its text and one picture. The picture slot opens the picker while it is
 * empty and the preview once a picture is in it. Post sends both to the server.
 */
public class PostMessageFragment extends BaseFragment {

    /**
     * Callbacks into the host activity; openEditor is invoked from PreviewPhotoFragment, not from
     * this class.
     */
    public interface OnPostMessageListener {
        void openPicker();

        void onPhotoSelected(String filePath);

        void onPostCancelled();

        void onPostFinished(boolean hasPostImages);

        void openEditor();
    }

    private OnPostMessageListener listener;
    private EditText textInput;
    private ImageView photoView;
    /**
     * Empty or null means no picture; both the picture slot and post() branch on it.
     */
    private String filePath;
    /**
     * Set when a post starts and reset only on a failed send, so after a success any further tap
     * on send does nothing.
     */
    private boolean posting;

    public static PostMessageFragment newInstance(String filePath) {
        PostMessageFragment fragment = new PostMessageFragment();
        fragment.filePath = filePath;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement the
        // listener.
        listener = (OnPostMessageListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textInput = view.findViewById(R.id.et_post_text);
        photoView = view.findViewById(R.id.iv_post_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(filePath)) {
                    listener.openPicker();
                } else {
                    listener.onPhotoSelected(filePath);
                }
            }
        });
        SMTitleView titleView = view.findViewById(R.id.titleView);
        titleView.setRightBtnText(R.string.post_send);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPostCancelled();
            }
        });
        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        // Shows the picture given to newInstance, or the placeholder when there is none.
        reload(false);
    }

    /**
     * Always reports the back press as not handled.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void setFilePath(String filePath) {
        updatePhoto(filePath);
    }

    /**
     * Call only after onViewCreated: reload touches textInput and photoView, which are set there.
     */
    public void updatePhoto(String filePath) {
        this.filePath = filePath;
        reload(false);
    }

    /** Shows the current picture again; clearText also empties the text. */
    public void reload(boolean clearText) {
        if (clearText) {
            textInput.setText("");
        }
        // Loading null when the path is empty makes Glide show the placeholder instead of an
        // earlier picture.
        Glide.with(this).load(TextUtils.isEmpty(filePath) ? null : filePath).placeholder(R.drawable.icon_feeds_holder).into(photoView);
    }

    private void post() {
        // Stops a second tap from sending the same post twice while one is in flight.
        if (posting) {
            return;
        }
        posting = true;
        showLoading();
        if (TextUtils.isEmpty(filePath)) {
            // A text-only post goes out with no image and no image type.
            send(null, null);
        } else {
            new StringEncodeTask(filePath, new WeakReference<Context>(getActivity()), new ShareCallbacks.ResultCallback<String>() {
                @Override
                public void onResult(String image) {
                    // The encoded string is sent with the WebP image type.
                    send(image, NewFeedsParam.POST_IMAGE_TYPE_WEBP);
                }
            }).execute();
        }
    }

    private void send(String image, String imageType) {
        HttpDaoFactory.newFeedsDao().postFeed(new NewFeedsParam(textInput.getText().toString(), image, imageType), new ResultCallback2<Long>() {
            @Override
            public void onSuccess(Long postId) {
                dismissLoading();
                // The loading dialog is closed while posting stays true; the host learns whether
                // the post had a picture.
                listener.onPostFinished(!TextUtils.isEmpty(filePath));
            }

            @Override
            public void onError(SMException e) {
                // Clearing the flag lets the user tap send again to retry.
                posting = false;
                dismissLoading();
                showToast(R.string.network_error_try_later);
            }
        });
    }
}
