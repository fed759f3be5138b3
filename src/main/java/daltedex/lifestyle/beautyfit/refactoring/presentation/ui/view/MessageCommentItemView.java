/*
 * Renders one comment notification: the commenter's avatar and name, the comment text with an
 * optional reply mention, the time and a thumbnail of the post. A tap on the avatar opens the
 * commenter's profile. A tap anywhere else on the row records a usage event and opens the
 * commented post by id.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgCommentBean;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageCommentItemView extends FrameLayout implements View.OnClickListener {


    ImageView avatarView;
    TextView titleView;
    TextView contentView;
    TextView timeView;
    ImageView postImageView;
    private daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgCommentBean commentBean;
    /**
     * Reused across binds; only its millisecond value is reset before formatting.
     */
    private Date date;
    private SimpleDateFormat dateFormat;

    public MessageCommentItemView(Context context) {
        this(context, null);
    }

    public MessageCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_comment_message, this);
        date = new Date();
        // Month, day and time without a year, in the default locale because no Locale is passed.
        dateFormat = new SimpleDateFormat("MM/dd HH:mm");
        initViews();
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_comment_avatar);
        titleView = findViewById(R.id.tv_comment_title);
        contentView = findViewById(R.id.tv_comment_content);
        timeView = findViewById(R.id.tv_comment_time);
        postImageView = findViewById(R.id.iv_comment_postImage);
        // The avatar has its own listener, so a tap on it reaches onClick with the avatar as the
        // source rather than this row.
        avatarView.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setMessageCommentBean(MsgCommentBean commentBean) {
        this.commentBean = commentBean;
        // A null bean leaves every child view showing the previous binding.
        if (commentBean != null) {
            Glide.with(getContext())
                    .load(commentBean.getUserPictureUrl())
                    .placeholder(R.drawable.login_avastar)
                    .into(avatarView);

            Glide.with(getContext())
                    .asBitmap()
                    .load(commentBean.getPictureUrl())
                    .centerCrop()
                    .placeholder(R.drawable.icon_feeds_holder)
                    .into(postImageView);
            titleView.setText(commentBean.getName());
            // Prefixes "@name" and two spaces only when a reply user name is present. Replying to
            // R with text T gives "@R  T"; otherwise the result is just T.
            contentView.setText((TextUtils.isEmpty(commentBean.getReplyUserName()) ? "" : ("@" + commentBean.getReplyUserName() + "  ")) + commentBean.getText());
            // Seconds times 1000L gives milliseconds for Date; 60 becomes 60000.
            date.setTime(commentBean.getCreateTime() * 1000L);
            timeView.setText(dateFormat.format(date));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == avatarView) {
            if (null != commentBean) {
                Navigator.getInstance().openUserProfileWithName(getContext(), commentBean.getUserId(), commentBean.getName());
            }
        } else if (view == this) {
            // The event is recorded before the null check, so a row without a bean still counts a
            // click.
            bbase.usage().record("MSG_COMMENTS_ITEM_CLICK", StringConstants.defaultValue());
            if (null != commentBean) {
                Navigator.getInstance().openFeedsDetailById(getContext(), commentBean.getPostId());
            }
        }
    }
}
