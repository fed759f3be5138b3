// Stand-in for the Facebook SDK's LoginManager: signs in the local test account (res/values/libs_facebook.xml) at the index of the default SharedPreferences int "fb_test_account".
package com.facebook.login;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.daltedex.business.utils.HostConfig;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Ignores the permissions and shows no login screen, unlike the Facebook SDK: it builds the
     * test account's profile from string arrays and reports success at once on the main thread.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Resources res = activity.getResources();
        String pkg = activity.getPackageName();
        int index = PreferenceManager.getDefaultSharedPreferences(activity).getInt("fb_test_account", 0);
        JSONObject profile = new JSONObject();
        try {
            for (String field : new String[]{"id", "name", "email", "picture"}) {
                profile.put(field, res.getStringArray(res.getIdentifier("fb_test_account_" + field, "array", pkg))[index]);
            }
            profile.put("picture", new JSONObject().put("data", new JSONObject().put("url", HostConfig.getServerUrl(activity) + profile.get("picture"))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AccessToken token = new AccessToken("test-token-" + profile.optString("id"), profile);
        AccessToken.setCurrentAccessToken(token);
        final LoginResult result = new LoginResult();
        final FacebookCallback<LoginResult> loginCallback = callback;
        if (loginCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loginCallback.onSuccess(result);
                }
            });
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
