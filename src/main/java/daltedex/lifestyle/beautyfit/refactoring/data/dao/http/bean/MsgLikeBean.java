/*
 * Gson fills a like notice from the server's JSON. Keys missing from the answer leave ids and time
 * at 0 and strings null. MsgCommentBean builds on these fields and adds the comment text and the
 * replied-to name.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A like on one of the caller's posts: who liked (user_*), which post (post_id, its picture_url).
 */
public class MsgLikeBean {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("user_picture_url")
    private String userPictureUrl;
    @SerializedName("post_id")
    private long postId;
    @SerializedName("picture_url")
    private String pictureUrl;
    /**
     * Kept as the server sends it, with no unit conversion here.
     */
    @SerializedName("create_time")
    private long createTime;

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public long getPostId() {
        return postId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getCreateTime() {
        return createTime;
    }
}
