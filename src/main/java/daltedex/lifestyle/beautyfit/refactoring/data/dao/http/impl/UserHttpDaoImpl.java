/*
 * Calls the user endpoints under the base URL plus /user to change the avatar, log in through a
 * third-party provider and fetch a user's data in two shapes. Each method builds a JSON body,
 * posts it through the BaseHttpDao helpers and passes the parsed bean, or one field of it, to the
 * callback. The login and lookup methods build the JSON first and return early on JSONException,
 * so no request is sent when the body cannot be built. The network-result paths call the callback
 * without null checks, so callers must supply one.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.BaseHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.UserHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.DetailUserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.LoginResultBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.ModifyUserAvatarParam;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.ThirdPlatform;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.ThirdPlatformLoginParam;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

import java.io.Serializable;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHttpDaoImpl extends BaseHttpDao implements UserHttpDao {
    public String getUserUrl() {
        return getBaseUrl() + "/user";
    }

    @Override
    public void modifyAvatar(ModifyUserAvatarParam modifyUserAvatarParam, final ResultCallback2<String> callback) {
        // Avatar changes go to the /modify endpoint; only the image keys are set, so the body
        // carries nothing else.
        Request.Builder builder = newRequestBuilder(getUserUrl() + "/modify", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // A null image leaves the key out, and image_type is skipped when empty, so new
            // ModifyUserAvatarParam() yields the empty body {}.
            if (modifyUserAvatarParam.getImgBytes() != null) {
                jsonObject.put("image", modifyUserAvatarParam.getImgBytes());
            }
            if (!TextUtils.isEmpty(modifyUserAvatarParam.getImageType())) {
                jsonObject.put("image_type", modifyUserAvatarParam.getImageType());
            }
            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            // The reply is read as PictureUrlBean, and only its picture_url string reaches the
            // caller.
            enqueueBeanRequest(request, PictureUrlBean.class, new ResultCallback2<PictureUrlBean>() {
                @Override
                public void onSuccess(PictureUrlBean pictureUrlBean) {
                    callback.onSuccess(pictureUrlBean.getPictureUrl());
                }

                @Override
                public void onError(SMException e) {
                    callback.onError(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void thirdPartyLogin(String accessToken, ThirdPlatform platform, ThirdPlatformLoginParam userBasicInfo, final ResultCallback2<LoginResultBean> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // ThirdPlatform.toString supplies the provider identifier; for example, Google gives
            // com.daltedex.oauth2.google.
            jsonObject.put("account_type", platform.toString());
            jsonObject.put("account_token", accessToken);
            // Profile values are copied from userBasicInfo as given; with Android's JSONObject,
            // putting a null object value removes the key, so missing values are not sent.
            jsonObject.put("name", userBasicInfo.getName());
            jsonObject.put("age_range", userBasicInfo.getAgeRange());
            jsonObject.put("birthday", userBasicInfo.getBirthday());
            jsonObject.put("email", userBasicInfo.getEmail());
            jsonObject.put("first_name", userBasicInfo.getFirstName());
            jsonObject.put("gender", userBasicInfo.getGender());
            jsonObject.put("last_name", userBasicInfo.getLastName());
            jsonObject.put("link", userBasicInfo.getLink());
            jsonObject.put("locale", userBasicInfo.getLocale());
            jsonObject.put("picture_url", userBasicInfo.getPictureUrl());
            jsonObject.put("timezone", userBasicInfo.getTimezone());
        } catch (JSONException e) {
            e.printStackTrace();
            // Reports the failure and returns before any request is built.
            callback.onError(new SMException(e.getMessage()));
            return;
        }
        // The request is built only after the body succeeds and sits outside any try, so
        // exceptions from here on go to the caller.
        Request.Builder builder = newRequestBuilder(getUserUrl() + "/login", null);
        builder.post(newJsonBody(jsonObject.toString()));
        Request request = builder.build();
        enqueueBeanRequest(request, LoginResultBean.class, new ResultCallback2<LoginResultBean>() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                // The whole LoginResultBean, token included, is passed on unchanged.
                callback.onSuccess(loginResultBean);
            }

            @Override
            public void onError(SMException e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void getUserDetail(long userId, final ResultCallback2<DetailUserInfo> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            // Both lookups use /user/get; this one adds origin me and parses the reply as
            // DetailUserInfo instead of UserInfo.
            jsonObject.put("origin", "me");
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(new SMException(e.getMessage()));
            return;
        }
        Request.Builder builder = newRequestBuilder(getUserUrl() + "/get", null);
        builder.post(newJsonBody(jsonObject.toString()));
        Request request = builder.build();
        enqueueBeanRequest(request, DetailUserInfo.class, new ResultCallback2<DetailUserInfo>() {
            @Override
            public void onSuccess(DetailUserInfo userInfo) {
                callback.onSuccess(userInfo);
            }

            @Override
            public void onError(SMException e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void getUserInfo(long userId, final ResultCallback2<UserInfo> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends only user_id to /user/get and parses the reply as UserInfo.
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(new SMException(e.getMessage()));
            return;
        }
        Request.Builder builder = newRequestBuilder(getUserUrl() + "/get", null);
        builder.post(newJsonBody(jsonObject.toString()));
        Request request = builder.build();
        enqueueBeanRequest(request, UserInfo.class, new ResultCallback2<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                callback.onSuccess(userInfo);
            }

            @Override
            public void onError(SMException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Maps the picture_url field of the avatar-change reply.
     */
    private static class PictureUrlBean implements Serializable {
        @SerializedName("picture_url")
        private String pictureUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }
}
