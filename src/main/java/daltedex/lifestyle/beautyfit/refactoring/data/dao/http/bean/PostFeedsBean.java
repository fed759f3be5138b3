/*
 * Holds a feed post as read from JSON. Setters exist only for what a screen changes locally: the
 * like and comment counts and the caller's like and follow flags. copyFrom overwrites every field
 * from another instance, so a held object can take fresher values while references to it stay the
 * same. Through Followable, setFollowValue goes to setFollow.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One post of the feeds; create_time is in epoch seconds, is_like and is_follow are the caller's.
 */
public class PostFeedsBean implements Serializable, Followable {
    @SerializedName("post_id")
    private long postId;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("user_picture_url")
    private String userPictureUrl;
    @SerializedName("picture_url")
    private String pictureUrl;
    @SerializedName("text")
    private String text;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("is_like")
    private boolean like;
    @SerializedName("is_follow")
    private boolean follow;

    /**
     * Copies all eleven fields, so a field added to the class needs a line here or copies keep the
     * old value. A null bean throws on the first line, before anything changes.
     */
    public void copyFrom(PostFeedsBean bean) {
        postId = bean.postId;
        userId = bean.userId;
        name = bean.name;
        userPictureUrl = bean.userPictureUrl;
        pictureUrl = bean.pictureUrl;
        text = bean.text;
        createTime = bean.createTime;
        likeCount = bean.likeCount;
        commentCount = bean.commentCount;
        like = bean.like;
        follow = bean.follow;
    }

    public long getPostId() {
        return postId;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getText() {
        return text;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Counts one comment more, or one less when increase is false.
     */
    public void commentCountIncrease(boolean increase) {
        // The count isn't clamped, so 0 with increase false becomes -1.
        commentCount += increase ? 1 : -1;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * Followable's setter, which keeps the follow state in the single follow field.
     */
    @Override
    public void setFollowValue(boolean followValue) {
        setFollow(followValue);
    }
}
