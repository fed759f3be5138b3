/*
 * Renders one entry in a post's like list: the liker's avatar and name plus a follow button aimed
 * at that user. setPostLikeBean binds the bean and hides the button when the liker is the
 * logged-in user. A tap on the row records an analytics event and opens the liker's profile.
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
import daltedex.lifestyle.beautyfit.bean.LikeBean;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

public class PostLikeItemView extends FrameLayout implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private FollowButton followButton;
    private View divider;

    private LikeBean likeBean;

    public PostLikeItemView(Context context) {
        this(context, null);
    }

    public PostLikeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostLikeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_follower, this);
        initViews();
        // Depends on initViews having run first, since that call assigns followButton.
        followButton.setDataRecordSourceValue("post_like_list");
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_follower_avatar);
        nameView = findViewById(R.id.tv_follower_name);
        followButton = findViewById(R.id.btn_follow);
        divider = findViewById(R.id.line_split);
        // Only the row gets a listener, so onClick handles just this view.
        setOnClickListener(this);
    }

    public void setPostLikeBean(LikeBean likeBean) {
        this.likeBean = likeBean;
        // A null bean leaves the previous name, avatar and button state showing.
        if (likeBean != null) {
            nameView.setText(likeBean.getName());
            // The liker's user id becomes the follow target, with the bean passed alongside.
            followButton.setTarget(likeBean.getUserId(), likeBean);
            followButton.setFollowState(likeBean.isFollow());
            // Users cannot follow themselves
            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUser().getUserId() == likeBean.getUserId()) {
                followButton.setVisibility(GONE);
            } else {
                followButton.setVisibility(VISIBLE);
            }
            Glide.with(getContext())
                    .asBitmap()
                    .load(likeBean.getUserPictureUrl())
                    .centerCrop()
                    .placeholder(R.drawable.login_avastar)
                    .into(avatarView);
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores taps until a bean is bound, so neither the event nor the navigation fires for an
        // empty row.
        if (view == this && likeBean != null) {
            // The event value is the liker's user id.
            bbase.usage().record(AnalyticsEvents.likeUserEvent(), likeBean.getUserId());
            Navigator.getInstance().openUserProfileWithName(getContext(), likeBean.getUserId(), likeBean.getName());
        }
    }
}
