/*
 * Holds one user's profile as Gson decodes it from the JSON keys in the annotations, and lets
 * screens patch this local copy after an action. The follower and post counts move by one per
 * call, and the follow flag and picture URL are overwritten. Through Followable, code that handles
 * follow toggles for several kinds of beans can set the flag without knowing this type.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's profile as "/user/get" answers it; is_follow tells whether the caller follows the user.
 */
public class UserInfo implements Serializable, Followable {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("picture_url")
    private String pictureUrl;
    @SerializedName("gender")
    private String gender;
    @SerializedName("follower_count")
    private int followerCount;
    @SerializedName("following_count")
    private int followingCount;
    @SerializedName("post_count")
    private int postCount;
    @SerializedName("is_follow")
    private boolean follow;

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getGender() {
        return gender;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    /**
     * Changes only this in-memory count, by one per call, with no clamp at zero.
     */
    public void followerCountIncrement() {
        followerCount++;
    }

    public void followerCountDecrement() {
        followerCount--;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void postCountDecrement() {
        postCount--;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * The Followable entry point goes through setFollow, so both routes write the same field.
     */
    @Override
    public void setFollowValue(boolean followValue) {
        setFollow(followValue);
    }
}
