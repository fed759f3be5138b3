/*
 * Gson fills these fields from the like list's JSON. follow can change after parsing through the
 * Followable setter, so a follow toggled elsewhere can be written into this row without fetching
 * it again.
 */
package daltedex.lifestyle.beautyfit.bean;

import com.google.gson.annotations.SerializedName;

import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.Followable;

/**
 * A user who liked a post; is_follow tells whether the caller follows that user.
 */
public class LikeBean implements Followable {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("user_picture_url")
    private String userPictureUrl;
    @SerializedName("is_follow")
    private boolean follow;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    public boolean isFollow() {
        return follow;
    }

    /**
     * name has a getter but no setter here, so only parsing sets it.
     */
    @Override
    public void setFollowValue(boolean followValue) {
        follow = followValue;
    }
}
