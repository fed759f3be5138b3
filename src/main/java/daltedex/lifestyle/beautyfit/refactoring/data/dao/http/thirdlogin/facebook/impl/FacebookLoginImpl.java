/*
 * Implements the Facebook login operations on top of the Facebook SDK's static LoginManager and
 * AccessToken state; the class itself keeps no fields. A login is started with logIn, and its
 * result reaches the callback given to registerLoginCallback through that CallbackManager.
 * fetchUserProfile chains two asynchronous Graph API calls: a /me request for profile fields, then
 * a picture request for the avatar URL. It reports one success or the first failure to its
 * callback.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook.impl;

import android.app.Activity;
import android.os.Bundle;

import com.daltedex.business.bbase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonSyntaxException;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook.FacebookLoginApi;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook.SMFbUserProfile;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginImpl implements FacebookLoginApi {

    @Override
    public void logIn(Activity activity) {

        // Asks only for read permissions (friend list, public profile, email). The outcome arrives
        // asynchronously rather than being returned.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("user_friends", "public_profile", "email"));
    }

    @Override
    public void registerLoginCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginResultCallback) {
        // The SDK hands the login result to this callback once the host Activity forwards its
        // activity result to the same CallbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, loginResultCallback);
    }

    @Override
    public void setCallbackManager(CallbackManager callbackManager) {

    }

    /**
     * Creates a new CallbackManager on every call, so a caller must keep one instance for both
     * registering and forwarding results.
     */
    @Override
    public CallbackManager getCallbackManager() {
        return CallbackManager.Factory.create();
    }

    @Override
    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A present but expired token counts as logged out.
        return accessToken != null && !accessToken.isExpired();
    }

    @Override
    public String getAccessTokenString() {
        // Returns an empty string instead of null when there is no current token.
        return AccessToken.getCurrentAccessToken() == null ? "" : AccessToken.getCurrentAccessToken().getToken();
    }

    /**
     * Uses the current token for both requests. The avatar URL from the second request replaces
     * the picture URL parsed from the first, and an error in either step goes straight to the
     * caller.
     */
    @Override
    public void fetchUserProfile(final ResultCallback<SMFbUserProfile> callback) {
        requestBaseUserInfo(AccessToken.getCurrentAccessToken(), new ResultCallback<SMFbUserProfile>() {
            @Override
            public void onSuccess(final SMFbUserProfile profile) {
                requestUserAvatar(AccessToken.getCurrentAccessToken(), profile.getId(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        profile.setPictureUrl(result);
                        callback.onSuccess(profile);
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sends a /me Graph request asynchronously and builds an SMFbUserProfile from the reply,
     * ending in either onSuccess with the profile or onError.
     */
    public void requestBaseUserInfo(AccessToken accessToken, final ResultCallback<SMFbUserProfile> callback) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        String errorMsg = "";
                        // A null response, or one without a JSON body, skips parsing and falls
                        // through to onError with a message that stays empty unless a caught
                        // exception supplied one.
                        if (isResponseValid(response) && response.getJSONObject() != null) {
                            try {
                                bbase.log("fb login: requestBaseUserInfo " + object);
                                // Fields are read from the response's JSON rather than from the
                                // object argument, which only feeds the log line.
                                JSONObject object1 = response.getJSONObject();
                                // optString yields an empty string for a missing key, so absent
                                // fields become empty values rather than failures.
                                String id = object1.optString("id");
                                String name = object1.optString("name");
                                String ageRange = object1.optString("age_range");
                                String birthday = object1.optString("birthday");
                                String email = object1.optString("email");
                                String gender = object1.optString("gender");
                                String firstName = object1.optString("first_name");
                                String lastName = object1.optString("last_name");
                                String link = object1.optString("link");
                                String locale = object1.optString("locale");
                                String timezone = object1.optString("timezone");
                                // The picture URL is nested as picture.data.url; if either level
                                // is missing it stays empty.
                                JSONObject pic = object1.optJSONObject("picture");
                                String pictureUrl = "";
                                if (pic != null) {
                                    JSONObject picData = pic.optJSONObject("data");
                                    if (picData != null) {
                                        pictureUrl = picData.optString("url");
                                    }
                                }
                                SMFbUserProfile profile = new SMFbUserProfile();
                                profile.setId(id);
                                profile.setName(name);
                                profile.setAgeRange(ageRange);
                                profile.setBirthday(birthday);
                                profile.setEmail(email);
                                profile.setGender(gender);
                                profile.setFirstName(firstName);
                                profile.setLastName(lastName);
                                profile.setLink(link);
                                profile.setLocale(locale);
                                profile.setTimezone(timezone);
                                profile.setPictureUrl(pictureUrl);
                                callback.onSuccess(profile);
                                return;
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                errorMsg = e.getMessage();
                            }

                        }
                        callback.onError(new Exception(errorMsg));
                    }
                });

        Bundle parameters = new Bundle();

        // The fields parameter selects what the Graph API returns and names the keys the callback
        // reads.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");

        request.setParameters(parameters);
        request.executeAsync();


    }

    /**
     * Requests a 350 by 350 picture for fbUserId. With redirect set to false, the Graph API
     * answers with JSON holding the image URL under data.url instead of redirecting to the image.
     */
    public void requestUserAvatar(final AccessToken accessToken, String fbUserId, final ResultCallback<String> callback) {
        Bundle params = new Bundle();
        params.putBoolean("redirect", false);
        params.putString("height", "350");
        params.putString("type", "normal");
        params.putString("width", "350");

        GraphRequest graphRequest = new GraphRequest(
                accessToken,
                "/" + fbUserId + "/picture",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (isResponseValid(response) && response.getJSONObject() != null) {
                            bbase.log("fb login:requestUserAvatar " + response.getJSONObject().toString());
                            JSONObject obj = response.getJSONObject().optJSONObject("data");
                            // A reply without a data object ends in onError, as does a null
                            // response or one with no JSON body.
                            if (obj != null) {
                                String url = obj.optString("url");
                                callback.onSuccess(url);
                                return;
                            }
                        }
                        callback.onError(new Exception(""));
                    }
                });
        graphRequest.executeAsync();
    }

    /**
     * Treats any non-null response as valid; both callers additionally require a JSON body.
     */
    private boolean isResponseValid(GraphResponse response) {
        return response != null;
    }

}
