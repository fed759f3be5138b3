/*
 * Declares the Facebook login operations the app relies on: starting and ending a login and
 * checking the current session and token. It also covers fetching the user's profile
 * asynchronously, and supplying and registering the CallbackManager through which login results
 * arrive.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback;

/**
 * Facebook登录的API
 */

public interface FacebookLoginApi {

    void logIn(Activity activity);

    void logOut();

    boolean isLoggedIn();

    void fetchUserProfile(ResultCallback<SMFbUserProfile> fbProfileCallback);

    String getAccessTokenString();

    void setCallbackManager(CallbackManager callbackManager);

    CallbackManager getCallbackManager();

    void registerLoginCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginResultCallback);
}
