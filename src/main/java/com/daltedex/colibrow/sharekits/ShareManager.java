/*
 * Routes each share request by the type of its parameter object through the overloads of share.
 * The Facebook path passes the whole param as a serializable extra to the kit's own screen and
 * waits for its result. The Twitter and chooser paths build a send intent in sendIntent and launch
 * it through start, which turns a missing target app into a toast. Instagram is handed to
 * InstagramShare.
 */
package com.daltedex.colibrow.sharekits;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookShareActivity;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramShare;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;

/**
 * Shares to a channel. Facebook runs in the kit's share screen, which answers the request code
 * with RESULT_SUCCESS, RESULT_CANCEL or RESULT_FAILED (its error code under RESULT_DATA); Twitter,
 * Instagram and other apps get the image's content uri in a send intent.
 */
public class ShareManager {

    /**
     * These codes sit apart from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell them
     * from the platform's own results.
     */
    public static final int RESULT_SUCCESS = 30000;
    public static final int RESULT_CANCEL = 30001;
    public static final int RESULT_FAILED = 30002;
    public static final String RESULT_DATA = "ACTIVITY_RESULT_DATA";
    public static final String EXTRA_PARAM = "share_param";

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, FacebookParam param) {
        // With a negative request code, startActivityForResult returns no result, so this caller
        // never hears the outcome.
        share(activity, param, -1);
    }

    public void share(Activity activity, FacebookParam param, int requestCode) {
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        // The outcome comes back in the caller's onActivityResult under the given request code.
        activity.startActivityForResult(intent, requestCode);
    }

    public void share(Activity activity, TwitterParam param) {
        Intent intent = sendIntent(param.getFileUri(), param.getDescription());
        // setPackage limits the intent to the Twitter app; if that app is missing, start shows the
        // not-found toast.
        intent.setPackage("com.twitter.android");
        start(activity, intent);
    }

    public void share(Activity activity, InstagramParam param) {
        new InstagramShare(activity, param).shareToInstagram();
    }

    public void share(Activity activity, OtherParam param) {
        // The chooser lets the user pick any app that accepts the image, with the param's title as
        // its heading.
        start(activity, Intent.createChooser(sendIntent(param.getFileUri(), param.getText()), param.getTitle()));
    }

    private static Intent sendIntent(String fileUri, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The read grant lets the receiving app open a content uri it has no permission of its own
        // for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileUri));
        // Null or empty text adds no EXTRA_TEXT, so only the image is sent.
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing target app gives a long toast instead of a crash.
            Toast.makeText(activity, activity.getString(R.string.application_is_not_found), Toast.LENGTH_LONG).show();
        }
    }
}
