/*
 * Renders a user profile header: the name with a gender icon, following, follower and post counts,
 * avatar and background images, a follow button, and a message entry with an unread count.
 * setUserInfo fills the views and keeps the UserInfo object. The follow callback, setFollowState
 * and decrementPostCount then change that same object and redraw the matching count, so screen and
 * model stay in step. Until setUserInfo has run, touches are refused, so no child reacts. Taps on
 * the message, following and followers areas record a usage event through bbase and need a network
 * connection.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.NetworkUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.SMGender;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserInfo;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

public class UserProfileHeaderView extends FrameLayout implements View.OnClickListener {

    private ImageView backgroundImage;
    private ImageView avatarImage;
    private TextView userNameText;
    private View followingView;
    private View followersView;
    private View postsView;
    private TextView followingCountText;
    private TextView followerCountText;
    private TextView postCountText;
    private FollowButton followButton;
    private View messageView;
    private View messageCountContainer;
    private TextView messageCountText;
    private UserInfo userInfo;
    private boolean isMyProfile;

    public UserProfileHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public UserProfileHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserProfileHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.header_user_profile, this);
        initViews();
        // Tells the follow button which screen its actions come from, as the value "user_profile".
        followButton.setDataRecordSourceValue("user_profile");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means neither this view nor any child handles the touch, which keeps the
        // counts and follow button inert while no data is behind them.
        if (userInfo == null) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_profile_header_bg);
        avatarImage = (ImageView) findViewById(R.id.iv_profile_head_avatar);
        userNameText = (TextView) findViewById(R.id.tv_profile_header_userName);
        followingView = findViewById(R.id.view_profile_header_following);
        followingView.setOnClickListener(this);
        followersView = findViewById(R.id.view_profile_header_followers);
        followersView.setOnClickListener(this);
        postsView = findViewById(R.id.view_profile_header_posts);
        postsView.setOnClickListener(this);
        followerCountText = (TextView) findViewById(R.id.tv_profile_header_follower_count);
        followingCountText = (TextView) findViewById(R.id.tv_profile_header_following_count);
        postCountText = (TextView) findViewById(R.id.tv_profile_header_post_count);
        followButton = (FollowButton) findViewById(R.id.btn_follow_profile_header);
        // Keeps the follower count in step with local follow changes: 10 followers become 11 after
        // following and go back to 10 after unfollowing. With no userInfo nothing happens.
        followButton.setInnerListener(new FollowButton.FollowStateListener() {
            @Override
            public void onFollowStateChanged(boolean followState) {
                if (userInfo != null) {
                    if (followState) {
                        userInfo.followerCountIncrement();
                    } else {
                        userInfo.followerCountDecrement();
                    }
                    followerCountText.setText(userInfo.getFollowerCount() + "");
                }
            }
        });
        messageView = findViewById(R.id.profile_header_message);
        messageView.setOnClickListener(this);
        messageCountContainer = findViewById(R.id.profile_header_message_count_container);
        messageCountText = (TextView) findViewById(R.id.tv_profile_header_message_count);
    }

    public void setIsMyProfile(boolean isMyProfile) {
        this.isMyProfile = isMyProfile;
        // On one's own profile the message entry replaces the follow button. For other users only
        // the message entry is hidden here; setUserInfo is what shows the follow button.
        if (isMyProfile) {
            messageView.setVisibility(VISIBLE);
            followButton.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        // userInfo must not be null, since it is dereferenced right away. Storing it is also what
        // lets touches through in dispatchTouchEvent.
        this.userInfo = userInfo;
        userNameText.setText(userInfo.getName());
        Drawable sexDrawable = null;
        // The icon goes to the right of the name. A gender that is neither male nor female leaves
        // the drawable null, which removes any icon from an earlier call.
        if (SMGender.isMale(userInfo.getGender())) {
            sexDrawable = getResources().getDrawable(R.drawable.head_boy);
        } else if (SMGender.isFeMale(userInfo.getGender())) {
            sexDrawable = getResources().getDrawable(R.drawable.head_girl);
        }
        userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sexDrawable, null);
        followingCountText.setText(userInfo.getFollowingCount() + "");
        followerCountText.setText(userInfo.getFollowerCount() + "");
        postCountText.setText(userInfo.getPostCount() + "");
        followButton.setTarget(userInfo.getUserId(), userInfo);
        followButton.setFollowState(userInfo.isFollow());
        // Either call order keeps the button hidden on one's own profile: it is not shown here,
        // and setIsMyProfile(true) hides it if it comes later.
        if (!isMyProfile) {
            followButton.setVisibility(VISIBLE);
        }
        // The same picture URL feeds both the avatar and the background, each center-cropped to
        // its own view.
        Glide.with(getContext()).asBitmap().load(userInfo.getPictureUrl()).centerCrop().into(avatarImage);
        Glide.with(getContext()).asBitmap().load(userInfo.getPictureUrl()).centerCrop().into(backgroundImage);
    }

    public void setUserName(String userName) {
        userNameText.setText(userName);
    }

    public void setFollowState(boolean followState) {
        // Updates both the button and the stored flag, so a later setUserInfo with the same object
        // shows the new state.
        followButton.setFollowState(followState);
        if (userInfo != null) {
            userInfo.setFollow(followState);
        }
    }

    public void setMessageCount(int messageCount) {
        messageCountText.setText(messageCount + "");
        // A count of zero or less hides the badge with INVISIBLE, so it keeps its space in the
        // layout.
        messageCountContainer.setVisibility(messageCount > 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * Does nothing before setUserInfo; otherwise it lowers the stored post count and shows the new
     * value.
     */
    public void decrementPostCount() {
        if (getUserInfo() != null) {
            getUserInfo().postCountDecrement();
            postCountText.setText(getUserInfo().getPostCount() + "");
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onClick(View v) {
        if (v == messageView) {
            // The event is recorded before the network check, so offline taps are counted too. The
            // message center opens only on one's own profile.
            bbase.usage().record("Message_Button_Click", isMyProfile);

            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
            } else {
                if(isMyProfile){
                    Navigator.getInstance().openMessageCenter(getContext());
                }
            }
        } else if (v == followingView) {
            // Following and followers open only with a network connection and a loaded user, keyed
            // by that user's id.
            bbase.usage().record("user_profile_following_click", StringConstants.defaultValue());
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
            } else {
                if (userInfo != null) {
                    Navigator.getInstance().openFollowing(getContext(), userInfo.getUserId());
                }
            }
        } else if (v == followersView) {
            bbase.usage().record("user_profile_followers_click", StringConstants.defaultValue());
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
            } else {
                if (userInfo != null) {
                    Navigator.getInstance().openFollowers(getContext(), userInfo.getUserId());
                }
            }
        } else if (v == postsView) {
        }
    }

}
