/*
 * Builds a share card from intent extras (the result text and the avatar) and shares a picture of
 * it to Facebook. This happens when the user taps the button, or right after creation when the
 * auto-share extra is true. shareView turns the card view into a file path, which goes into a
 * FacebookParam along with the activation token and hashtag and is handed to ShareManager. A
 * successful share result then closes the screen.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.colibrow.sharekits.ShareManager;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;

/**
 * The fat-burning challenge's share card (the user's picture, done or under way), shared to
 * Facebook with the challenge's hashtag; at once when the caller asks for it.
 */
public class FatBurningShareActivity extends BaseShareActivity implements View.OnClickListener {

    /**
     * The request code passed to ShareManager and checked in onActivityResult, so only this
     * share's result can close the screen.
     */
    private static final int REQUEST_SHARE = 101;
    private View captureView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fat_burning_share;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.NORMAL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the window to fill the screen, overriding any smaller size the activity's theme
        // would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view whose drawn content becomes the shared image; it is also the view used to post
        // the auto share.
        captureView = findViewById(R.id.capture_view);
        ((TextView) findViewById(R.id.tv_fat_burning_result)).setText(getIntent().getBooleanExtra("key_is_success", false)
                ? R.string.sm_fat_burning_share_success : R.string.sm_fat_burning_share_progress);
        String profileUrl = getIntent().getStringExtra("key_profile_url");
        if (!TextUtils.isEmpty(profileUrl)) {
            Glide.with(this).load(profileUrl).into((ImageView) findViewById(R.id.iv_avatar));
        }
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.shareFacebook).setOnClickListener(this);
        // Posting to the view's queue delays the share until after the first layout pass, so the
        // card has a size and content when shareView captures it.
        if (getIntent().getBooleanExtra("key_auto_share_fb", false)) {
            captureView.post(new Runnable() {
                @Override
                public void run() {
                    shareToFacebook();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shareFacebook) {
            shareToFacebook();
        } else {
            finish();
        }
    }

    private void shareToFacebook() {
        shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
            @Override
            public void onResult(String path) {
                FacebookParam param = new FacebookParam();
                param.setFilePath(path);
                param.setValidToken(ActivationHelper.getToken(FatBurningShareActivity.this));
                param.setHashtag(getIntent().getStringExtra("key_hash_tag_fat_burning"));
                ShareManager.getInstance().share(FatBurningShareActivity.this, param, REQUEST_SHARE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed share keeps the screen open, so the user can try again.
        if (requestCode == REQUEST_SHARE && resultCode == ShareManager.RESULT_SUCCESS) {
            finish();
        }
    }
}
