/*
 * Renders one new-follower notification: avatar, nickname, time and a follow button aimed at the
 * follower. setFollowerBean gives the follow button its target and state from the bean and hides
 * it when the follower is the logged-in user. A tap on the row records a usage event and opens the
 * follower's profile.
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
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.FollowerBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageFollowItemView extends FrameLayout implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private FollowButton followButton;
    private View divider;
    private TextView timeView;

    private FollowerBean followerBean;
    /**
     * Shared by every bind; setFollowerBean resets its milliseconds and formats it as month, day
     * and time.
     */
    private Date date;
    private SimpleDateFormat dateFormat;


    public MessageFollowItemView(Context context) {
        this(context, null);
    }

    public MessageFollowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageFollowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_msg_follower, this);
        date = new Date();
        dateFormat = new SimpleDateFormat("MM/dd HH:mm");
        initViews();
        // Runs after initViews because that call assigns followButton.
        followButton.setDataRecordSourceValue("message_follower");
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_follower_avatar);
        nameView = findViewById(R.id.tv_follower_name);
        followButton = findViewById(R.id.btn_follow);
        divider = findViewById(R.id.line_split);
        timeView = findViewById(R.id.tv_follow_msg_time);
        // Only the row is registered as a click target; the avatar has no listener of its own
        // here.
        setOnClickListener(this);
    }

    public void setFollowerBean(FollowerBean followerBean) {
        this.followerBean = followerBean;
        // With a null bean nothing is redrawn, and onClick then ignores taps.
        if (followerBean != null) {
            nameView.setText(followerBean.getNickname());
            // The follower's user id is the follow target, and the bean is passed along with it.
            followButton.setTarget(followerBean.getFollowerUserId(), followerBean);
            followButton.setFollowState(followerBean.isFollow());
            // Users cannot follow themselves
            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUser().getUserId() == followerBean.getFollowerUserId()) {
                followButton.setVisibility(GONE);
            } else {
                followButton.setVisibility(VISIBLE);
            }
            Glide.with(getContext())
                    .asBitmap()
                    .load(followerBean.getUserPictureUrl())
                    .centerCrop()
                    .placeholder(R.drawable.login_avastar)
                    .into(avatarView);
            // Converts the seconds timestamp to milliseconds; 120 becomes 120000.
            date.setTime(followerBean.getCreateTime() * 1000L);
            timeView.setText(dateFormat.format(date));
        }
    }

    @Override
    public void onClick(View view) {
        // A row without a bean opens nothing.
        if (view == this && followerBean != null) {
            bbase.usage().record("message_followers_item_click", StringConstants.defaultValue());
            Navigator.getInstance().openUserProfileWithName(getContext(), followerBean.getFollowerUserId(), followerBean.getNickname());
        }
    }
}
