/*
 * Comment input panel that inflates its own layout, can show a quoted comment being replied to,
 * and hands the typed text to a listener on post or cancel. showReplyTo opens it: it fills the
 * quoted comment and hint, shows the view, focuses the field with the keyboard, and attaches a
 * text watcher that enables the post button only for a logged-in user with non-empty text. hide
 * detaches that watcher, and each showReplyTo adds it again, so showReplyTo and hide should
 * alternate.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.bean.FeedsCommentBean;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.KeyboardUtils;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.ui.AvatarImageView;

public class CommentEditView extends FrameLayout implements View.OnClickListener {

    private View topEmptyView;
    private View fakeCommentContainer;
    private AvatarImageView avatarView;
    private TextView titleView;
    private TextView contentView;
    private EditText editText;
    private View postButton;
    @Nullable
    private FeedsCommentBean replyTarget;
    private String inputText;
    @Nullable
    private CommentEditListener listener;

    public CommentEditView(Context context) {
        this(context, null);
    }

    public CommentEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.fragment_edit_comment, this);
        bindViews();
    }

    @Override
    public void onClick(View view) {
        // Tapping the empty area above the panel counts as cancel and passes the current text to
        // the listener.
        if (view == topEmptyView) {
            if (listener != null) {
                listener.onCancel(getCommentText());
            }
        } else if (view == postButton) {
            bbase.usage().record("POST_DETAIL_POST_COMMENT_CLICK", StringConstants.defaultValue());
            // The usage event is recorded even when no listener is set.
            if (listener != null) {
                listener.onPostComment(getCommentText());
            }
        }
    }

    public void setInputText(String inputText) {
        // setText fires the text watcher when it is attached, which refreshes the post button.
        this.inputText = inputText;
        fillInputText();
    }

    public String getCommentText() {
        // Returns an empty string instead of null when the editable is missing.
        return editText.getText() != null ? editText.getText().toString() : "";
    }

    public void showReplyTo(@Nullable FeedsCommentBean replyTo) {
        replyTarget = replyTo;
        bindFakeComment();
        if (replyTarget == null) {
            editText.setHint(
                    getResources().getString(R.string.detail_add_comment_hint)
            );
        } else {
            editText.setHint(
                    String.format(getResources().getString(R.string.detail_reply_comment_hint), replyTarget.getName())
            );
        }
        // Made visible before requesting focus, since a view that is GONE cannot take focus.
        setVisibility(VISIBLE);
        focusAndShowKeyboard();
        // Runs before the watcher is attached, so the button reflects text already present, e.g.
        // from setInputText.
        updatePostButton();
        editText.addTextChangedListener(textWatcher);
    }

    public void hide() {
        // Removing the watcher here keeps the next showReplyTo from stacking a second one.
        editText.removeTextChangedListener(textWatcher);
        setVisibility(GONE);
    }

    private void updatePostButton() {
        // Login is checked again on every call, so a login elsewhere takes effect on the next edit
        // or showReplyTo.
        postButton.setEnabled(UserManager.getInstance().isLogin() && !TextUtils.isEmpty(editText.getText()));
    }

    private void focusAndShowKeyboard() {
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText, getContext());
    }

    private void bindViews() {
        topEmptyView = findViewById(R.id.view_topempty);
        topEmptyView.setOnClickListener(this);
        fakeCommentContainer = findViewById(R.id.view_fakecomment_container);
        avatarView = (AvatarImageView) findViewById(R.id.iv_comment_avatar);
        titleView = (TextView) findViewById(R.id.tv_comment_title);
        contentView = (TextView) findViewById(R.id.tv_comment_content);
        editText = (EditText) findViewById(R.id.edt_editcomment);
        postButton = findViewById(R.id.tv_detail_post);
        postButton.setOnClickListener(this);
        // Same id as contentView; this limits the quoted comment to 4 lines.
        TextView tvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
        if (tvCommentContent != null) {
            tvCommentContent.setMaxLines(4);
        }

    }

    private void fillInputText() {
        if (editText != null) {
            editText.setText(inputText);
        }
    }

    private void bindFakeComment() {
        if (replyTarget == null) {
            fakeCommentContainer.setVisibility(View.GONE);
        } else {
            fakeCommentContainer.setVisibility(View.VISIBLE);
            titleView.setText(replyTarget.getName());
            // Prefixes "@" with the reply user name and two spaces when the quoted comment itself
            // replies to someone; e.g. name u and text t give "@u  t".
            contentView.setText(
                    (TextUtils.isEmpty(replyTarget.getReplyUserName()) ? ("") : ("@" + replyTarget.getReplyUserName() + "  "))
                            + replyTarget.getText()
            );
            // Shows the placeholder avatar until the picture loads.
            Glide.with(getContext()).load(replyTarget.getUserPictureUrl()).placeholder(R.drawable.login_avastar).into(avatarView);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluated on every edit, with the same login check.
            updatePostButton();
        }
    };

    public void setCommentEditViewInnerListener(CommentEditListener listener) {
        this.listener = listener;
    }

    public interface CommentEditListener {
        void onPostComment(String comment);

        void onCancel(String currentCommentInput);
    }
}
