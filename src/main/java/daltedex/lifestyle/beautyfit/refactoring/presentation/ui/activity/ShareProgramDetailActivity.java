/*
 * Shows a share card for a finished exercise program and sends it to Facebook, Twitter, Instagram
 * or a generic share target. onCreate reads a ShareExerciseParam from the intent extra
 * "param_edit_photo" and finishes at once if it is missing; otherwise it fills the card and wires
 * the close and channel buttons. Each channel click records a usage event and calls the inherited
 * shareView on the capture card, whose callback hands back a file path; a non-empty path becomes
 * that channel's parameter object and goes to ShareManager. The Facebook share passes request code
 * 101, which onActivityResult checks so it can close the page on success.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.colibrow.sharekits.ShareManager;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.ResourceIdUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.util.StatusBarHelper;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.ShareExerciseParam;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.ShareProgramCardView;

import java.io.File;

public class ShareProgramDetailActivity extends BaseShareActivity {

    private CardView captureCardView;
    private ShareProgramCardView shareCardView;
    private ImageView closeButton;
    private View facebookButton;
    private View twitterButton;
    private View instagramButton;
    private View othersButton;

    /**
     * Set once in onCreate and read by the card and by buildShareText; every later use assumes it
     * is non-null, which holds because onCreate finishes before any view setup when the extra is
     * missing.
     */
    private ShareExerciseParam exerciseParam;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_program_detail;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.NORMAL;
    }

    @Override
    protected void onBeforeSetContent() {
        super.onBeforeSetContent();
        // Translucent status is applied only on API 19 (KitKat) and above, and it is applied
        // before the content view is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTranslucentStatus(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //noinspection ConstantConditions
        exerciseParam = (ShareExerciseParam) getIntent().getSerializableExtra("param_edit_photo");

        // if exercise params is null, then call finish
        if(exerciseParam == null) {
            // The return keeps initViews and setClickListeners from running, so no view is touched
            // without a param.
            finish();
            return;
        } else {
            // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
            getWindow().setLayout(-1, -1);
            initViews();
            setClickListeners();
        }
    }

    private void initViews() {
        shareCardView = findViewById(R.id.share_card_view);
        // The card gets the param before any capture, so the image that shareView produces shows
        // this program's data.
        shareCardView.setExerciseParam(exerciseParam);

        captureCardView = findViewById(R.id.capture_view);
        // shareClickListener tells channels apart by comparing the clicked view with these fields,
        // so each field must hold the same view the listener is attached to.
        facebookButton = (ImageView) findViewById(R.id.shareFacebook);
        twitterButton = (ImageView) findViewById(R.id.shareTwitter);
        instagramButton = (ImageView) findViewById(R.id.shareInstagram);
        othersButton = (ImageView) findViewById(R.id.shareOthers);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button records its event, then finishes without setting a result.
                bbase.usage().record("Share_Close_Click", StringConstants.defaultValue());
                finish();
            }
        });
    }

    /**
     * Picks the singular or plural template by action count, fills it with program name, times and
     * calories, then appends the referrer text. Example: actionCount 1 (or 0) uses
     * single_program_share, and actionCount 3 uses single_program_shares. Both templates receive
     * the same three arguments in the same order.
     */
    private String buildShareText() {
        String description;
        if (exerciseParam.getActionCount() <= 1) {
            description = String.format(ResourceIdUtils.getString(this, new int[]{R.string.single_program_share}),
                    exerciseParam.getProgramName(), exerciseParam.getTimes(), exerciseParam.getCal());
        } else {
            description = String.format(ResourceIdUtils.getString(this, new int[]{R.string.single_program_shares}),
                    exerciseParam.getProgramName(), exerciseParam.getTimes(), exerciseParam.getCal());
        }
        return description + ResourceIdUtils.getString(this, new int[]{R.string.sm_share_referrer_finishprogram});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from a share app counts as another page view.
        bbase.usage().record("Share_Page_Show_PV", StringConstants.defaultValue());
        bbase.usage().track("Share_Page_Show_PV");
    }

    /**
     * Called only from onCreate after the layout is set and only when a param exists; all four
     * channel buttons share one listener.
     */
    private void setClickListeners() {
        facebookButton = findViewById(R.id.shareFacebook);
        facebookButton.setOnClickListener(shareClickListener);

        twitterButton = findViewById(R.id.shareTwitter);
        twitterButton.setOnClickListener(shareClickListener);

        instagramButton = findViewById(R.id.shareInstagram);
        instagramButton.setOnClickListener(shareClickListener);

        othersButton = findViewById(R.id.shareOthers);
        othersButton.setOnClickListener(shareClickListener);
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v == facebookButton) {
                bbase.usage().record("Share_Facebook_Click", StringConstants.defaultValue());
                shareView(captureCardView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String fileFullPath) {
                        // A null or empty path means nothing is shared and the page stays open;
                        // the same check guards every channel.
                        if (!TextUtils.isEmpty(fileFullPath)) {
                            FacebookParam param = new FacebookParam();
                            param.setFilePath(fileFullPath);
                            // Facebook receives the raw file path plus the activation token. The
                            // other channels receive a FileProvider content URI instead.
                            param.setValidToken(ActivationHelper.getToken(ShareProgramDetailActivity.this));
                            param.setDescription(buildShareText());
                            // Request code 101 ties this share to the check in onActivityResult.
                            ShareManager.getInstance().share(ShareProgramDetailActivity.this, param, 101);
                        }
                    }
                });
            } else if (v == twitterButton) {
                bbase.usage().record("Share_Twitter_Click", StringConstants.defaultValue());
                shareView(captureCardView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String fileFullPath) {
                        if (!TextUtils.isEmpty(fileFullPath)) {
                            File file = new File(fileFullPath);
                            // The URI authority comes from the fit_share_authority string.
                            // FileProvider.getUriForFile throws IllegalArgumentException if no
                            // provider with that authority covers the file's directory.
                            Uri uri = FileProvider.getUriForFile(ShareProgramDetailActivity.this,
                                    getResources().getString(R.string.fit_share_authority), file);
                            TwitterParam param = new TwitterParam();
                            param.setFileUri(uri.toString());
                            param.setDescription(buildShareText());
                            ShareManager.getInstance().share(ShareProgramDetailActivity.this, param);
                        }
                    }
                });
            } else if (v == instagramButton) {
                bbase.usage().record("Share_Instagram_Click", StringConstants.defaultValue());
                shareView(captureCardView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String fileFullPath) {
                        if (!TextUtils.isEmpty(fileFullPath)) {
                            File file = new File(fileFullPath);
                            Uri uri = FileProvider.getUriForFile(ShareProgramDetailActivity.this,
                                    getResources().getString(R.string.fit_share_authority), file);
                            // Instagram gets only the image URI; no share text is attached.
                            InstagramParam param = new InstagramParam(uri.toString());
                            ShareManager.getInstance().share(ShareProgramDetailActivity.this, param);
                        }
                    }
                });
            } else if (v == othersButton) {
                bbase.usage().record("Share_Others_Click", StringConstants.defaultValue());
                shareView(captureCardView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String fileFullPath) {
                        if (!TextUtils.isEmpty(fileFullPath)) {
                            File file = new File(fileFullPath);
                            Uri uri = FileProvider.getUriForFile(ShareProgramDetailActivity.this,
                                    getResources().getString(R.string.fit_share_authority), file);

                            // The generic channel gets an empty first argument, the image URI and
                            // the same text used for Twitter and Facebook.
                            OtherParam param = new OtherParam("", uri.toString(), buildShareText());
                            ShareManager.getInstance().share(ShareProgramDetailActivity.this, param);

                        }
                    }
                });

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 101 is handled. Success closes the page, failure is only logged, and
        // any other result code leaves the page open for another try.
        if(requestCode == 101) {
            if (resultCode == ShareManager.RESULT_SUCCESS) {
                finish();
            } else if (resultCode == ShareManager.RESULT_FAILED) {
                bbase.log("share failed");
            }
        }
    }
}
