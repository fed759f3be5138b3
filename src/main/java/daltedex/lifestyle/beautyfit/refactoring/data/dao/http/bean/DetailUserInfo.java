package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user as the server answers "/user/get" with origin "me"; kept in the account store.
 */
public class DetailUserInfo {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("picture_url")
    private String pictureUrl;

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
}
