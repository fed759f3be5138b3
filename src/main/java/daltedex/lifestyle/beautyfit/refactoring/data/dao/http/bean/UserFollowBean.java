/*
 * Holds one followed-user entry that Gson maps from JSON: picture URL, the value under key b read
 * into name, user id and the is_follow flag. Like FollowerBean it implements Followable, and
 * setFollowValue simply delegates to setFollow.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

public class UserFollowBean implements Followable {
    @SerializedName("user_picture_url")
    private String userPictureUrl;
    @SerializedName("b")
    private String name;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("is_follow")
    private boolean follow;

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public String getName() {
        return name;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    @Override
    public void setFollowValue(boolean followValue) {
        setFollow(followValue);
    }
}
