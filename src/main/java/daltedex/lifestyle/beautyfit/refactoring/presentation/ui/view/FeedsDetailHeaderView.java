/*
 * Renders the header of a post detail screen: the author's avatar, name, post time, text and
 * picture, the like and comment counts, the first likers, and a follow button. setFeedsInfo binds
 * a PostFeedsBean and keeps it as shared state. Later like taps change that same bean at once,
 * send the like or unlike request, and patch the local liker list so the FeedsDetailLikesView
 * stays in step without a reload. Taps on the like count or the likers strip open the full like
 * list, and the avatar opens the author's profile. Without a login, a like tap is handed to the
 * RequestLoginListener instead.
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
import daltedex.lifestyle.beautyfit.bean.LikeBean;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.UserDetailBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.LikeHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.ui.AvatarImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedsDetailHeaderView extends FrameLayout implements View.OnClickListener
{
    /**
     * The bound post. It is null until setFeedsInfo runs, and the like branch of onClick does
     * nothing while it is null.
     */
    private PostFeedsBean feedsBean;
    private FeedsDetailLikesView likesView;
    private AvatarImageView avatarView;
    private TextView userNameView;
    private TextView postTimeView;
    private TextView contentView;
    private TextView likesCountView;
    private ImageView detailImageView;
    private ImageView likeButton;
    private TextView commentCountView;
    private FollowButton followButton;

    /**
     * Created once in the constructor. Its like and unlike calls are made with null callbacks, so
     * the view never sees the server's reply.
     */
    private LikeHttpDao postApi;
    /**
     * Shared by reference with likesView. onClick inserts or removes the current user's entry here
     * and then pushes the same list back to the strip.
     */
    private List<LikeBean> likeList;

    /**
     * Receives like taps made while logged out. While it is null, such taps do nothing beyond the
     * usage record.
     */
    private ShareCallbacks.RequestLoginListener requestLoginListener;

    public FeedsDetailHeaderView(Context context) {
        this(context, null);
    }

    public FeedsDetailHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedsDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come first because initViews looks up the inflated children.
        // followButton exists only after initViews, so the record source is set last.
        inflate(context, R.layout.detail_feeds_header, this);
        postApi = HttpDaoFactory.newLikeDao();
        initViews();
        // This tag goes into the usage records that FollowButton writes on each tap.
        followButton.setDataRecordSourceValue("post_detail");
    }

    private void initViews() {
        likesView = (FeedsDetailLikesView) findViewById(R.id.feedsdetail_likeview);
        // Both callbacks open the full like list; the user id given to onAvatarClick is not used
        // here.
        likesView.setLikeHeaderInnerListener(new FeedsDetailLikesView.LikeHeaderListener() {
            @Override
            public void onMoreClick() {
                gotoLikeList();
            }

            @Override
            public void onAvatarClick(long userId) {
                gotoLikeList();
            }
        });

        avatarView = (AvatarImageView) findViewById(R.id.iv_detailHeader_avatar);
        avatarView.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.tv_detailHeader_userName);
        postTimeView = (TextView) findViewById(R.id.tv_detailHeader_postTime);
        contentView = (TextView) findViewById(R.id.tv_detailHeader_content);
        likesCountView = (TextView) findViewById(R.id.tv_detailHeader_likesCount);
        likesCountView.setOnClickListener(this);
        detailImageView = (ImageView) findViewById(R.id.iv_detailHeader_detailImage);
        likeButton = (ImageView) findViewById(daltedex.lifestyle.beautyfit.R.id.iv_detailHeader_Like);
        likeButton.setOnClickListener(this);
        commentCountView = (TextView) findViewById(daltedex.lifestyle.beautyfit.R.id.tv_detail_commentcount);
        followButton = (FollowButton) findViewById(daltedex.lifestyle.beautyfit.R.id.btn_detailHeader_follow);
    }

    public void setFeedsInfo(PostFeedsBean feedsBean) {
        this.feedsBean = feedsBean;
        // Both image loads are asynchronous, and the placeholders show until they finish.
        Glide.with(getContext()).load(feedsBean.getUserPictureUrl()).placeholder(R.drawable.login_avastar).into(avatarView);
        Glide.with(getContext()).asBitmap().load(feedsBean.getPictureUrl()).fitCenter().placeholder(R.drawable.icon_feeds_holder).into(detailImageView);
        userNameView.setText(feedsBean.getName());
        // create time is in seconds
        postTimeView.setText(formatTime(feedsBean.getCreateTime() * 1000L));
        contentView.setText(feedsBean.getText());
        // Null or empty text hides the content view so it leaves no blank gap.
        contentView.setVisibility(TextUtils.isEmpty(feedsBean.getText())? GONE : VISIBLE);
        updateLikesCount();
        // The liked state shows as selected only for a logged-in viewer. A logged-out viewer sees
        // an unselected button even when the bean says liked.
        likeButton.setSelected(UserManager.getInstance().isLogin() && feedsBean.isLike());
        commentCountView.setText(getContext().getString(R.string.detail_post_comments, feedsBean.getCommentCount() + ""));
        // setTarget runs before setFollowState so that the result of a request still pending for a
        // previously bound author no longer matches the target and is dropped.
        followButton.setTarget(feedsBean.getUserId(), feedsBean);
        followButton.setFollowState(feedsBean.isFollow());
        // Hidden on the viewer's own post. Without a login it stays visible, and a tap on it leads
        // to login.
        if(UserManager.getInstance().isLogin() && UserManager.getInstance().getUser().getUserId() == feedsBean.getUserId()) {
            followButton.setVisibility(GONE);
        } else {
            followButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Updates both the bound bean and the label. Calls made before setFeedsInfo are dropped.
     */
    public void setCommentsCount(int count) {
        if(feedsBean != null) {
            feedsBean.setCommentCount(count);
            commentCountView.setText(getContext().getString(R.string.detail_post_comments, feedsBean.getCommentCount() + ""));
        }
    }

    /**
     * Formats epoch milliseconds as "yyyy/MM/dd HH:mm" in the device's default time zone. A new
     * formatter is built on every call, so no formatter state is shared.
     */
    private String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(new Date(time));
    }

    public void setLikeList(List<LikeBean> list) {
        // The old list object is emptied before the field switches to the new one.
        if(likeList != null) {
            likeList.clear();
        }
        likeList = list;
        likesView.setLikeList(list);
        updateLikeListVisibility();
    }

    private void updateLikeListVisibility() {
        // A null list counts as empty, which hides the strip.
        int count = likeList == null ? 0 : likeList.size();
        likesView.setVisibility(count <= 0? GONE : VISIBLE);
    }

    private void updateLikesCount() {
        if(feedsBean != null) {
            // The count is turned into a string first. For example, a like count of 12 becomes
            // "12" and is placed into the detail_post_likes format.
            likesCountView.setText(String.format(getResources().getString(R.string.detail_post_likes), feedsBean.getLikeCount() + ""));
        }
    }

    @Override
    public void onClick(View v) {
        if(v == likeButton) {
            // Recorded on every like tap, logged in or not, before any other check.
            bbase.usage().record("POST_DETAIL_LIKE_CLICK", StringConstants.defaultValue());
            if (UserManager.getInstance().isLogin()) {
                if (feedsBean != null) {
                    // The toggle updates the bean, the button and the count at once. The request
                    // carries a null callback, so nothing here waits for or reacts to the server.
                    if (feedsBean.isLike()) {
                        feedsBean.setLike(false);
                        feedsBean.setLikeCount(feedsBean.getLikeCount() - 1);
                        likeButton.setSelected(false);
                        postApi.unlikeFeed(feedsBean.getPostId(), null);
                        updateLikesCount();
                        // Unliking removes the viewer's entry from the strip if it is found. For
                        // example, the viewer at index 2 of 6 likers leaves 5, and the more slot
                        // hides.
                        int currentUserLikeIdx = findCurrentUserLikeIndex();
                        if (currentUserLikeIdx >= 0) {
                            likeList.remove(currentUserLikeIdx);
                            likesView.setLikeList(likeList);
                        }
                    } else {
                        feedsBean.setLike(true);
                        feedsBean.setLikeCount(feedsBean.getLikeCount() + 1);
                        likeButton.setSelected(true);
                        postApi.likeFeed(feedsBean.getPostId(), null);
                        updateLikesCount();
                        // Liking puts the viewer at the front of the strip as a LikeBean with only
                        // an id and a picture. Without detail user info the strip stays unchanged,
                        // while the count still rises.
                        UserDetailBean userBean = UserManager.getInstance().getUser();
                        if (userBean != null && userBean.getDetailUserInfo() != null) {
                            LikeBean like = new LikeBean();
                            like.setUserId(userBean.getUserId());
                            like.setUserPictureUrl(userBean.getDetailUserInfo().getPictureUrl());
                            // Created on demand when no likers have been set yet.
                            if (likeList == null) {
                                likeList = new ArrayList<LikeBean>();
                            }
                            likeList.add(0, like);
                            likesView.setLikeList(likeList);
                        }
                    }
                    // Checked again after either branch, so the strip appears on the first like
                    // and hides after the last unlike.
                    updateLikeListVisibility();
                }
            } else {
                // Logged out: the tap goes to the host listener, and no local state changes.
                if(requestLoginListener != null) {
                    requestLoginListener.onRequestLogin();
                }
            }
        } else if(v == likesCountView) {
            gotoLikeList();
        } else if(v == avatarView) {
            // Opens the author's profile using the id and display name from the bound post.
            Navigator.getInstance().openUserProfileWithName(getContext(), feedsBean.getUserId(), feedsBean.getName());
        }
    }

    /**
     * Scans likeList in order and returns the index of the first entry with the stored user's id.
     * It returns -1 when there is no list, no login, no stored user info or no match.
     */
    private int findCurrentUserLikeIndex() {
        if(likeList == null || !UserManager.getInstance().isLogin()) {
            return -1;
        }
        UserDetailBean userBean = UserManager.getInstance().getUserStore().getUserInfo();
        if(userBean == null) {
            return -1;
        }
        long userId = userBean.getUserId();
        for(int i = 0; i < likeList.size(); i++) {
            if(likeList.get(i).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Records the usage event, then opens the like list for the bound post's id.
     */
    private void gotoLikeList() {
        bbase.usage().record("POST_DETAIL_GOTO_LIKELIST_CLICK", StringConstants.defaultValue());
        Navigator.getInstance().openPostLikeList(getContext(), feedsBean.getPostId());
    }

    public void setRequestLoginListener(ShareCallbacks.RequestLoginListener requestLoginListener) {
        this.requestLoginListener = requestLoginListener;
    }
}
