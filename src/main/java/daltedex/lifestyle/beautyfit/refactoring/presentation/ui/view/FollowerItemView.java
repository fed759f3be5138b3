/*
 * Shows one row of a follower list: avatar, nickname, and a FollowButton bound to that follower
 * and tagged "follower_list" for usage records. setFollowerBean fills the row, and a tap on the
 * row opens the follower's profile.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.FollowerBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

public class FollowerItemView extends FrameLayout implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private FollowButton followButton;
    private View divider;

    /**
     * The bound follower. While it is null, taps on the row do nothing.
     */
    private FollowerBean followerBean;

    public FollowerItemView(Context context) {
        this(context, null);
    }

    public FollowerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_follower, this);
        initViews();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_follower_avatar);
        nameView = (TextView) findViewById(R.id.tv_follower_name);
        followButton = (FollowButton) findViewById(R.id.btn_follow);
        divider = findViewById(R.id.line_split);
        // The row itself is the click target; the follow button keeps its own listener.
        setOnClickListener(this);
        followButton.setDataRecordSourceValue("follower_list");
    }

    public void setFollowerBean(FollowerBean bean) {
        followerBean = bean;
        // A null bean leaves the previous contents on screen.
        if(followerBean != null) {
            nameView.setText(bean.getNickname());
            // The target is set before the state, so a pending request for a previously bound user
            // is dropped when the row is reused.
            followButton.setTarget(bean.getFollowerUserId(), bean);
            followButton.setFollowState(bean.isFollow());
            // Hidden when the follower is the logged-in user. It is shown otherwise, including
            // when nobody is logged in.
            if(UserManager.getInstance().isLogin() && UserManager.getInstance().getUser().getUserId() == bean.getFollowerUserId()) {
                followButton.setVisibility(GONE);
            } else {
                followButton.setVisibility(VISIBLE);
            }
            // Loads a center-cropped bitmap, showing the placeholder until it arrives.
            Glide.with(getContext()).asBitmap().load(bean.getUserPictureUrl()).centerCrop().placeholder(R.drawable.login_avastar).into(avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == this && followerBean != null) {
            Navigator.getInstance().openUserProfileWithName(getContext(),
                    followerBean.getFollowerUserId(), followerBean.getNickname());
        }
    }
}
