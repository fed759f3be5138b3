/*
 * Carries one Facebook link share from start to a result for its caller. onCreate reads the param,
 * then either builds the default image link directly or uploads the file first. Both roads meet in
 * showShareDialog, which builds the link content and shows the helper's dialog. The dialog reports
 * through callbackManager, which depends on onActivityResult forwarding to it, and each outcome
 * ends in finishWith, which sets the result and closes the screen.
 */
package com.daltedex.colibrow.sharekits.channel.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.colibrow.sharekits.R;
import com.daltedex.colibrow.sharekits.ShareManager;
import com.daltedex.colibrow.sharekits.daltedex.DaltedexNetUtils;
import com.daltedex.colibrow.sharekits.net.BitmapUploader;
import com.daltedex.colibrow.sharekits.pattern.ResultCallback;
import com.daltedex.colibrow.sharekits.pattern.ShareCallback;
import com.facebook.CallbackManager;
import com.facebook.share.Sharer;

/**
 * The kit's Facebook share screen (no view of its own): uploads the image for the link (without
 * one, the category's default image is linked), shows the share dialog and answers its caller.
 */
public class FacebookShareActivity extends Activity {

    /**
     * The Facebook dialog's outcome reaches this manager only through the onActivityResult forward
     * below.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private final FacebookShareHelper helper = new FacebookShareHelper();
    private FacebookParam param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the param under EXTRA_PARAM, the key ShareManager puts it under.
        param = (FacebookParam) getIntent().getSerializableExtra(ShareManager.EXTRA_PARAM);
        // No file path means no upload: the link is the server url plus the local path plus the
        // image url format filled with the category's image id, and no upload hashtag exists, so
        // only the param's own can apply.
        if (TextUtils.isEmpty(param.getFilePath())) {
            int categoryId = DaltedexNetUtils.getCategoryId(this);
            showShareDialog(DaltedexNetUtils.getServerUrl(this, categoryId) + getString(R.string.default_server_local)
                    + String.format(getString(R.string.campaign_default_share_img_url), DaltedexNetUtils.getImageId(this, categoryId)), null);
            return;
        }
        // The upload sends the file with the param's token; on success the callback gives the
        // hosted image url and a hashtag.
        BitmapUploader.uploadImage(this, param.getFilePath(), param.getValidToken(), new ResultCallback<String, String>() {
            @Override
            public void onSuccess(final String url, final String hashtag) {
                // runOnUiThread puts the dialog and finish on the UI thread, whatever thread the
                // uploader answers on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog(url, hashtag);
                    }
                });
            }

            @Override
            public void onError(int code) {
                // The one-argument error delegates to the two-argument one, so both end the screen
                // with RESULT_FAILED and the code.
                onError(code, null);
            }

            @Override
            public void onError(final int code, Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWith(ShareManager.RESULT_FAILED, code);
                    }
                });
            }
        });
    }

    private void showShareDialog(String url, String hashtag) {
        // A hashtag set in the param wins over the one the upload returned; with neither, null
        // goes into the link content.
        if (!TextUtils.isEmpty(param.getHashtag())) {
            hashtag = param.getHashtag();
        }
        helper.showShareDialog(this, callbackManager, new ShareCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                finishWith(ShareManager.RESULT_SUCCESS, 0);
            }

            @Override
            public void onCancel() {
                finishWith(ShareManager.RESULT_CANCEL, 0);
            }

            @Override
            public void onError(int code, Exception e) {
                finishWith(ShareManager.RESULT_FAILED, code);
            }
        }).show(helper.buildLinkContent(this, url, hashtag, param.getTitle(), param.getDescription()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward none of the ShareCallback methods would run, so finishWith would
        // never be reached after the dialog.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void finishWith(int resultCode, int errorCode) {
        // The error code travels as a string extra: "0" for success and cancel, the failure code
        // otherwise; the result code carries the outcome.
        setResult(resultCode, new Intent().putExtra(ShareManager.RESULT_DATA, String.valueOf(errorCode)));
        finish();
    }
}
