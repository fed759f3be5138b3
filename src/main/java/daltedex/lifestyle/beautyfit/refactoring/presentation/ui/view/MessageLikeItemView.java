/*
 * Renders one like notification: the liker's avatar and name, the time and a thumbnail of the
 * liked post. Tapping the avatar opens the liker's profile. Tapping elsewhere on the row records a
 * usage event and opens the post by id.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgLikeBean;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageLikeItemView extends FrameLayout implements View.OnClickListener {

    ImageView avatarView;
    TextView titleView;
    TextView timeView;
    ImageView postImageView;
    private MsgLikeBean likeBean;
    private Date date;
    /**
     * Formats without a year, in the default locale, and is reused with the shared Date on every
     * bind.
     */
    private SimpleDateFormat dateFormat;

    public MessageLikeItemView(Context context) {
        this(context, null);
    }

    public MessageLikeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLikeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_like_message, this);
        date = new Date();
        dateFormat = new SimpleDateFormat("MM/dd HH:mm");
        initViews();
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_msg_avatar);
        titleView = findViewById(R.id.tv_msg_title);
        timeView = findViewById(R.id.tv_msg_time);
        postImageView = findViewById(R.id.iv_msg_postImage);
        // The avatar's own listener makes avatar taps arrive with the avatar as source, so they
        // never take the post-opening branch.
        avatarView.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setLikeMsgBean(MsgLikeBean likeBean) {
        this.likeBean = likeBean;
        // A null bean leaves the old avatar, title, time and thumbnail visible.
        if (likeBean != null) {
            // The avatar load sets no crop or bitmap mode, unlike the post thumbnail, which is
            // centre-cropped into a bitmap.
            Glide.with(getContext())
                    .load(likeBean.getUserPictureUrl())
                    .placeholder(R.drawable.login_avastar)
                    .into(avatarView);

            Glide.with(getContext())
                    .asBitmap()
                    .load(likeBean.getPictureUrl())
                    .centerCrop()
                    .placeholder(R.drawable.icon_feeds_holder)
                    .into(postImageView);
            titleView.setText(likeBean.getName());
            // Seconds to milliseconds in long arithmetic; 90 becomes 90000.
            date.setTime(likeBean.getCreateTime() * 1000L);
            timeView.setText(dateFormat.format(date));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == avatarView) {
            if (null != likeBean) {
                Navigator.getInstance().openUserProfileWithName(getContext(), likeBean.getUserId(), likeBean.getName());
            }
        } else if (view == this) {
            // Recorded even when no bean is bound; navigation is the only step gated by the null
            // check.
            bbase.usage().record("MSG_LIKES_ITEM_CLICK", StringConstants.defaultValue());
            if (null != likeBean) {
                Navigator.getInstance().openFeedsDetailById(getContext(), likeBean.getPostId());
            }
        }
    }
}
