/*
 * Renders one home-feed post from the PostFeedsBeanExt passed to setFeedsBean: the image, author
 * avatar and name, time, text, a comment preview, comment and like counts, and a follow button.
 * Taps on the image, comment count and comment list reach the OnFeedsActionListener from
 * setInnerListener as item clicks. Taps on the author block reach it as user clicks, and both
 * kinds carry the position from setPosition. A like tap flips the bean's flag and count in place,
 * redraws the icon and label, then sends a like or unlike request through the LikeHttpDao built in
 * the constructor. Logged-out users are sent to login instead.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.app.Activity;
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
import daltedex.lifestyle.beautyfit.discovery.EmojiTextView;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.LikeHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBeanExt;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SquareImageView;
import daltedex.lifestyle.beautyfit.ui.AvatarImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeFeedsItemView extends FrameLayout implements View.OnClickListener {
    SquareImageView detailImage;
    View userView;
    AvatarImageView avatarView;
    TextView userNameView;
    TextView timeView;
    ImageView likeIcon;
    EmojiTextView contentView;
    SimpleCommentListView commentList;
    TextView commentCountView;
    TextView likeCountView;
    private FollowButton followButton;
    private PostFeedsBeanExt feedsBean;
    /**
     * Reused on every bind: setFeedsBean resets its millisecond time and formats it with
     * dateFormat instead of allocating a new Date per row.
     */
    private Date date;
    private SimpleDateFormat dateFormat;
    private OnFeedsActionListener listener;
    /**
     * Stays 0 until setPosition is called. notifyItemClick forwards only non-negative values,
     * while the user-click path forwards it without that check.
     */
    private int position;
    private LikeHttpDao likeApi;

    public HomeFeedsItemView(Context context) {
        this(context, null);
    }

    public HomeFeedsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFeedsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_new_feeds, this);
        date = new Date();
        dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
        likeApi = HttpDaoFactory.newLikeDao();
        // Must run before the follow button is configured on the next line, since initViews is
        // what assigns followButton.
        initViews();
        followButton.setDataRecordSourceValue("discover_feeds");
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Looks up the children of item_new_feeds and registers this view as the click listener on the
     * image, user block, like icon, comment list and both count views, so onClick can tell the
     * source by identity.
     */
    private void initViews() {
        detailImage = (SquareImageView) findViewById(R.id.iv_feeds_detail);
        detailImage.setOnClickListener(this);
        userView = findViewById(R.id.view_feeds_user);
        userView.setOnClickListener(this);
        avatarView = findViewById(R.id.iv_feeds_avatar);
        userNameView = findViewById(R.id.tv_feeds_userName);
        timeView = findViewById(R.id.tv_feeds_time);
        likeIcon = findViewById(R.id.iv_feeds_addLike);
        likeIcon.setOnClickListener(this);
        contentView = findViewById(R.id.tv_feeds_content);
        commentList = findViewById(R.id.feeds_commentListView);
        commentList.setOnClickListener(this);
        commentCountView = findViewById(R.id.tv_feeds_commentCount);
        commentCountView.setOnClickListener(this);
        likeCountView = findViewById(R.id.tv_feeds_likeCount);
        likeCountView.setOnClickListener(this);
        followButton = findViewById(R.id.btn_feeds_follow);
        followButton.setNeedNotifyStateChange(true);
    }

    public void setFeedsBean(PostFeedsBeanExt feedsBean) {
        this.feedsBean = feedsBean;
        final boolean isLogin = UserManager.getInstance().isLogin();
        if (feedsBean != null) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(feedsBean.getPictureUrl())
                    .centerCrop()
                    .placeholder(R.drawable.icon_feeds_holder)
                    .into(detailImage);
            Glide.with(getContext())
                    .asBitmap()
                    .load(feedsBean.getUserPictureUrl())
                    .centerCrop()
                    .placeholder(R.drawable.login_avastar)
                    .into(avatarView);
            userNameView.setText(feedsBean.getName());
            // Multiplies the seconds value by 1000L to get the milliseconds Date expects, in long
            // arithmetic; for example 1500000000 becomes 1500000000000.
            date.setTime(feedsBean.getCreateTime() * 1000L);
            timeView.setText(dateFormat.format(date));
            contentView.setText(feedsBean.getText());
            // Hides the text line for null or empty text, so a post without text leaves no blank
            // gap.
            contentView.setVisibility(TextUtils.isEmpty(feedsBean.getText()) ? View.GONE : View.VISIBLE);
            // The comment preview is filled and shown only for a non-null, non-empty list;
            // otherwise it is hidden without clearing its previous data.
            if (null != feedsBean.getCommentList() && !feedsBean.getCommentList().isEmpty()) {
                commentList.setDataList(feedsBean.getCommentList());
                commentList.setVisibility(View.VISIBLE);
            } else {
                commentList.setVisibility(View.GONE);
            }
            commentCountView.setText("" + feedsBean.getCommentCount());
            // Fills the localized like label with the count as a string; a count of 5 passes "5"
            // into feeds_people_like_it.
            likeCountView.setText(String.format(getContext().getString(R.string.feeds_people_like_it), "" + feedsBean.getLikeCount()));
            // A liked flag on the bean shows as selected only while someone is logged in, so
            // logged-out users see an unselected icon.
            likeIcon.setSelected(isLogin && feedsBean.isLike());
            followButton.setTarget(feedsBean.getUserId(), feedsBean);
            followButton.setFollowState(feedsBean.isFollow());
            // Users cannot follow themselves
            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUser().getUserId() == feedsBean.getUserId()){
                followButton.setVisibility(GONE);
            }else {
                followButton.setVisibility(VISIBLE);
            }
        } else {
            // With a null bean only the avatar and the name, time and text views are reset. The
            // image, comments, counts, like icon and follow button keep what the previous bean
            // set.
            Glide.with(getContext())
                    .load(R.drawable.login_avastar)
                    .into(avatarView);
            userNameView.setText("");
            timeView.setText("");
            contentView.setText("");
        }

    }

    @Override
    public void onClick(View view) {
        // Branches by identity on the tapped view. The image, comment count and comment list share
        // notifyItemClick, while likes and the user block take their own paths.
        if (view == likeIcon) {
            bbase.usage().record("Like_Icon_CLick", StringConstants.defaultValue());
            toggleLike();
        } else if (view == likeCountView) {
            bbase.usage().record("Like_People_CLick", StringConstants.defaultValue());
            if (feedsBean != null) {
                Navigator.getInstance().openPostLikeList(getContext(), feedsBean.getPostId());
            }
        } else if (view == userView) {
            if (feedsBean != null && listener != null) {
                listener.onUserClick(feedsBean, position);
            }
        } else if (view == detailImage) {
            bbase.usage().record("HOME_FEEDS_IMAGE_CLICK", StringConstants.defaultValue());
            notifyItemClick();
        } else if (view == commentCountView) {
            bbase.usage().record("HOME_FEEDS_BTN_COMMENT_CLICK", StringConstants.defaultValue());
            notifyItemClick();
        } else if (view == commentList) {
            bbase.usage().record("HOME_FEEDS_COMMENTS_TEXT_CLICK", StringConstants.defaultValue());
            notifyItemClick();
        }
    }

    /**
     * Updates the bean and UI first and only then fires the request with a null second argument,
     * so nothing here reacts to the request's result. From 3 likes a like tap shows 4 at once, and
     * an unlike tap from 4 shows 3.
     */
    private void toggleLike() {
        if (feedsBean != null) {
            if (UserManager.getInstance().isLogin()) {
                if (feedsBean.isLike()) {
                    feedsBean.setLike(false);
                    likeIcon.setSelected(false);
                    feedsBean.setLikeCount(feedsBean.getLikeCount() - 1);
                    likeCountView.setText(String.format(getContext().getString(R.string.feeds_people_like_it), "" + feedsBean.getLikeCount()));
                    likeApi.unlikeFeed(feedsBean.getPostId(), null);
                } else {
                    feedsBean.setLike(true);
                    likeIcon.setSelected(true);
                    feedsBean.setLikeCount(feedsBean.getLikeCount() + 1);
                    likeCountView.setText(String.format(getContext().getString(R.string.feeds_people_like_it), "" + feedsBean.getLikeCount()));
                    likeApi.likeFeed(feedsBean.getPostId(), null);
                }
            } else {
                // Requires that the view was inflated with an Activity context, because the
                // context is cast to Activity to start login for a result.
                Navigator.getInstance().loginForResultDefault((Activity) getContext());
            }
        }
    }

    private void notifyItemClick() {
        // Drops the click when no bean is bound, no listener is set or the position is negative.
        if (feedsBean != null && listener != null && position >= 0) {
            listener.onItemClick(feedsBean, position);
        }
    }

    public void setInnerListener(OnFeedsActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row taps; both receive the bound bean and the position last given to
     * setPosition.
     */
    public interface OnFeedsActionListener {

        void onItemClick(PostFeedsBean feedsBean, int position);

        void onUserClick(PostFeedsBean feedsBean, int position);
    }
}
