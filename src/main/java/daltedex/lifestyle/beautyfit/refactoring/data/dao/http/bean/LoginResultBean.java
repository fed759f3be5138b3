/*
 * Holds a login reply that Gson maps from JSON: auth_token, user_id and login_type.
 * UserHttpDaoImpl.thirdPartyLogin parses the server reply into it and passes it on unchanged, and
 * the setters let code fill or change it after parsing.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

public class LoginResultBean {
    @SerializedName("auth_token")
    private String authToken;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("login_type")
    private int loginType;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
