/*
 * Gson maps a comment's snake_case JSON keys onto these fields through @SerializedName. Renaming a
 * Java field keeps the wire format, but changing an annotation breaks parsing. Keys missing from
 * the JSON leave the long fields at 0 and the strings at null.
 */
package daltedex.lifestyle.beautyfit.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One comment of a post; reply_user_* name the user it answers (0 and null for none). Times are
 * epoch seconds.
 */
public class FeedsCommentBean implements Serializable {
    @SerializedName("comment_id")
    private long commentId;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("user_picture_url")
    private String userPictureUrl;
    @SerializedName("text")
    private String text;
    @SerializedName("reply_user_id")
    private long replyUserId;
    @SerializedName("reply_user_name")
    private String replyUserName;
    /**
     * Epoch seconds, so multiply by 1000 before passing the value to Date or Calendar.
     */
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("update_time")
    private long updateTime;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * This field has a setter but no getter here. It still goes out with the bean, because both
     * Gson and Java serialization work on fields.
     */
    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The same holds for updateTime: it has only a setter, and serialization still carries its
     * value.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
