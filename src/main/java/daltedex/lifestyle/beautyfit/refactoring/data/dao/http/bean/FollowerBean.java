/*
 * Holds one follower entry that Gson maps from JSON: creation time, picture URL, the value under
 * key c read into nickname, the follower's user id and the is_follow flag. Only the follow flag
 * can change after parsing, through setFollow or through the Followable setter.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

public class FollowerBean implements Followable {
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("user_picture_url")
    private String userPictureUrl;
    @SerializedName("c")
    private String nickname;
    @SerializedName("follower_user_id")
    private long followerUserId;
    @SerializedName("is_follow")
    private boolean follow;

    public long getCreateTime() {
        return createTime;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public long getFollowerUserId() {
        return followerUserId;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * Implements Followable by delegating to setFollow, so both setters write the same field.
     */
    @Override
    public void setFollowValue(boolean followValue) {
        setFollow(followValue);
    }
}
