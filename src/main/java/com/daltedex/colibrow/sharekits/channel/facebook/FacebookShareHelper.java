/*
 * Builds Facebook link-share content with text fallbacks from string resources, and connects a
 * share dialog and a login flow to a CallbackManager, passing each outcome on to a ShareCallback.
 * A ShareDialog is created once per helper and reused, and each call to showShareDialog registers
 * a new callback on it. loginWithFacebook registers its callback on the LoginManager singleton
 * before it starts login. Results reach either callback only through the CallbackManager the
 * caller passes in.
 */
package com.daltedex.colibrow.sharekits.channel.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.colibrow.sharekits.R;
import com.daltedex.colibrow.sharekits.pattern.ShareCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class FacebookShareHelper {

    private ShareDialog shareDialog;
    private LoginManager loginManager;

    /**
     * Null or empty hashtag, title and description each fall back to a string resource. pictureUrl
     * has no fallback and becomes the content URL, not an image field.
     */
    public ShareLinkContent buildLinkContent(Context context
            , String pictureUrl, String hashtag, String title, String description) {
        if(TextUtils.isEmpty(hashtag)) {
            hashtag = context.getResources().getString(R.string.default_hashtag);
        }
        if(TextUtils.isEmpty(title)){
            title = context.getResources().getString(R.string.share_default_title);
        }
        if(TextUtils.isEmpty(description)){
            description = context.getResources().getString(R.string.share_default_description);
        }
        return new ShareLinkContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build())
                .setContentTitle(title)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(pictureUrl))
                .build();
    }

    /**
     * Passing empty title and description makes both take their resource defaults.
     */
    public ShareLinkContent buildDefaultLinkContent(Context context, String url, String hashtag){
        return buildLinkContent(context, url, hashtag, "", "");
    }

    public ShareDialog showShareDialog(Activity activity, CallbackManager callbackManager,
                                       final ShareCallback<Sharer.Result> callback) {
        // The dialog is bound to the first activity passed in; later calls reuse it even when
        // given another activity.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity);
        }

        // Any library error is reported as code 30002. Request code 55555 ties the dialog's result
        // to this registration.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if(callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                if(callback != null){
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if(callback != null){
                    callback.onError(30002, error);
                }
            }
        }, 55555);

        return shareDialog;
    }

    public void loginWithFacebook(Activity activity, CallbackManager callbackManager,
                                  final ShareCallback<LoginResult> callback){
        // Login errors use code 20002, so callers can tell them apart from share errors (30002).
        loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Log.e("facebookShare", " Login onSuccess" + result);
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                Log.e("facebookShare", " Login onCancel");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("facebookShare", " Login onError" + error.toString());
                callback.onError(20002, error);
            }
        });
        // Login starts only after the callback is registered, so the result can reach it; it asks
        // only for the public_profile read permission.
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile"));


    }

}
