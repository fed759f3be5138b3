/*
 * Shows one row of a following list, using the same item_follower layout as the follower row but
 * bound to a UserFollowBean and tagged "following_list". setFollowerBean fills the name, the
 * avatar and the follow button, and a tap on the row opens that user's profile.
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
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserFollowBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

public class FollowingItemView extends FrameLayout implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private FollowButton followButton;
    private View divider;

    /**
     * The bound user. Passing null clears it, and row taps then do nothing.
     */
    private UserFollowBean followingBean;

    public FollowingItemView(Context context) {
        this(context, null);
    }

    public FollowingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_follower, this);
        initViews();
        // The tag is set after initViews because followButton is looked up there.
        followButton.setDataRecordSourceValue("following_list");
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_follower_avatar);
        nameView = (TextView) findViewById(R.id.tv_follower_name);
        followButton = (FollowButton) findViewById(R.id.btn_follow);
        divider = findViewById(R.id.line_split);
        // The row is the click target, while the follow button handles its own taps.
        setOnClickListener(this);
    }

    public void setFollowerBean(UserFollowBean bean) {
        followingBean = bean;
        // A null bean leaves whatever the row showed before.
        if (followingBean != null) {
            nameView.setText(bean.getName());
            // The target is set before the state, so a request still pending for a user previously
            // bound to this reused row is ignored.
            followButton.setTarget(bean.getUserId(), bean);
            followButton.setFollowState(bean.isFollow());
            // Hidden for the logged-in user's own entry and visible otherwise, including when
            // logged out.
            if(UserManager.getInstance().isLogin() && UserManager.getInstance().getUser().getUserId() == bean.getUserId()) {
                followButton.setVisibility(GONE);
            } else {
                followButton.setVisibility(VISIBLE);
            }
            // Loads a center-cropped bitmap with a placeholder until it arrives.
            Glide.with(getContext()).asBitmap().load(bean.getUserPictureUrl()).centerCrop().placeholder(R.drawable.login_avastar).into(avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the row itself registers this listener. A row without a bean opens nothing.
        if(v == this && followingBean != null) {
            Navigator.getInstance().openUserProfileWithName(getContext(),
                    followingBean.getUserId(), followingBean.getName());
        }
    }
}
