/*
 * Shows a shareable badge card for one achievement, passed in the intent under
 * "CURRENT_ACHIEVEMENT", and shares it through four channels. initViews reads the achievement and
 * fills in the type label, badge image, title and description. setupShareButtons attaches one
 * listener to all four channel buttons. Each tap asks the base class's shareView to produce a file
 * from captureView, then builds a channel-specific parameter object from that file and passes it
 * to ShareManager. The title and description both format the achievement's target count into a
 * string resource chosen by type.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.colibrow.sharekits.ShareManager;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.AchievementHelper;
import daltedex.lifestyle.beautyfit.model.SMAchievement;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.LocaleUtils;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.BaseShareActivity;

import java.io.File;

/**
 * Lifecycle: onCreate fills the card, the button taps trigger shares, and back or cancel closes
 * the screen with a usage event.
 */
public class ShareAchievementActivity extends BaseShareActivity {
    private SMAchievement achievement;
    private LinearLayout captureView;
    private View facebookButton;
    private View twitterButton;
    private View instagramButton;
    private View othersButton;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_share_dialog;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.NORMAL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupShareButtons();
    }

    private void initViews() {
        // The code that follows reads the achievement's type, p_id and isComplete, so the intent
        // must carry this extra.
        achievement = (SMAchievement) ShareAchievementActivity.this.getIntent().getSerializableExtra("CURRENT_ACHIEVEMENT");

        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        bbase.usage().record("Achi_Share_Badge_PV", StringConstants.defaultValue());

        TextView shareText = (TextView) findViewById(R.id.share_text);
        ImageView achievementIconView = (ImageView) findViewById(R.id.share_achievement_icon);
        ImageView cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        TextView shareType = (TextView) findViewById(R.id.share_type);
        captureView = (LinearLayout) findViewById(R.id.capture_view);
        TextView contentView = (TextView) findViewById(R.id.share_content);
        facebookButton = findViewById(R.id.shareFacebook);
        twitterButton = findViewById(R.id.shareTwitter);
        instagramButton = findViewById(R.id.shareInstagram);
        othersButton = findViewById(R.id.shareOthers);

        // Four type strings are recognised; any other type leaves the label with the layout's
        // default text.
        if (achievement.getType().equals("TYPE_COMBOS")) {
            shareType.setText(getResources().getString(R.string.combo));
        } else if (achievement.getType().equals("TYPE_DAYS")) {
            shareType.setText(getResources().getString(R.string.total_day));
        } else if (achievement.getType().equals("TYPE_WORKOUTS")) {
            shareType.setText(getResources().getString(R.string.workouts));
        } else if (achievement.getType().equals("TYPE_POST")) {
            shareType.setText(getResources().getString(R.string.total_post));
        }
        contentView.setText(getAchievementDescription());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Achi_Badge_Cancel_Click", StringConstants.defaultValue());
                finish();
            }
        });

        // The badge image depends on both the completion flag and p_id; a null drawable leaves the
        // layout's default image.
        Drawable drawable = AchievementHelper.getBadgeDrawable(achievement.isComplete, achievement.p_id);
        if (drawable != null) {
            achievementIconView.setImageDrawable(drawable);
        }
        shareText.setText(getAchievementTitle());
    }

    /**
     * Unrecognised types fall through to the post format. The multi suffix is appended only when
     * the locale language is "en" and the target is 2 or more. For example, an English combo badge
     * with target 5 formats the combo text plus the multi text with 5, while target 1 uses the
     * combo text alone.
     */
    private String getAchievementTitle() {
        String titleFormat;
        if (achievement.type.equals("TYPE_COMBOS")) {
            titleFormat = getResources().getString(R.string.sm_achievements_format_combo);
        } else if (achievement.type.equals("TYPE_DAYS")) {
            titleFormat = getResources().getString(R.string.sm_achievements_format_day);
        } else if (achievement.type.equals("TYPE_WORKOUTS")) {
            titleFormat = getResources().getString(R.string.sm_achievements_format_workout);
        } else {
            titleFormat = getResources().getString(R.string.sm_achievements_format_post);
        }
        int target = AchievementHelper.getTargetCount(achievement.p_id, achievement.type);
        if (TextUtils.equals(LocaleUtils.getLocale(this).getLanguage(), "en") && target >= 2) {
            titleFormat += getResources().getString(R.string.multi);
        }
        return String.format(titleFormat, target);
    }

    /**
     * Unlike the title, the description always gets a suffix, in every language: multi for a
     * target of 2 or more and single otherwise. For example, target 1 gives the type text plus
     * single, formatted with 1.
     */
    private String getAchievementDescription() {
        String descriptionFormatter;
        if (achievement.type.equals("TYPE_COMBOS")) {
            descriptionFormatter = getResources().getString(R.string.badge_combo_share);
        } else if (achievement.type.equals("TYPE_DAYS")) {
            descriptionFormatter = getResources().getString(R.string.badge_total_day_share);
        } else if (achievement.type.equals("TYPE_WORKOUTS")) {
            descriptionFormatter = getResources().getString(R.string.badge_workout_share);
        } else {
            descriptionFormatter = getResources().getString(R.string.badge_post_share);
        }
        int target = AchievementHelper.getTargetCount(achievement.p_id, achievement.type);
        if (target >= 2) {
            descriptionFormatter += getResources().getString(R.string.multi);
        } else {
            descriptionFormatter += getResources().getString(R.string.single);
        }
        return String.format(descriptionFormatter, target);
    }

    /**
     * Share text is the description followed by the free-download line and the badge referrer
     * line.
     */
    private String getShareText() {
        return getAchievementDescription() + getString(R.string.share_free_download) + getString(R.string.sm_share_referrer_badge);
    }


    /**
     * Looks up the same four views that initViews already found and gives them all one shared
     * listener.
     */
    private void setupShareButtons() {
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
        public void onClick(View v) {
            // The tapped view is matched by identity against the stored buttons. Every branch
            // records a usage event and asks shareView to capture captureView. A null or empty
            // file path skips sharing.
            if (v == facebookButton) {
                bbase.usage().record("Share_Facebook_Click", StringConstants.defaultValue());
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String filePath) {
                        if (!TextUtils.isEmpty(filePath)) {
                            final FacebookParam facebookParam = new FacebookParam();
                            facebookParam.setFilePath(filePath);
                            // This channel takes the raw file path plus an activation token, a
                            // title and the share text, whereas the other channels get a content
                            // URI.
                            facebookParam.setValidToken(ActivationHelper.getToken(ShareAchievementActivity.this));
                            facebookParam.setTitle(ShareAchievementActivity.this.getResources().getString(R.string.share_default_title));
                            facebookParam.setDescription(getShareText());
                            ShareManager.getInstance().share(ShareAchievementActivity.this, facebookParam);
                        }
                    }
                });
            } else if (v == twitterButton) {
                bbase.usage().record("Share_Twitter_Click", StringConstants.defaultValue());
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String filePath) {
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            // FileProvider turns the captured file into a content URI under the
                            // authority named in resources, so the receiving app can read the file
                            // without file-path access.
                            Uri uri = FileProvider.getUriForFile(ShareAchievementActivity.this, ShareAchievementActivity.this.getResources().getString(R.string.fit_share_authority), file);
                            final TwitterParam twitterParam = new TwitterParam();
                            twitterParam.setFileUri(uri.toString());
                            twitterParam.setDescription(getShareText());
                            ShareManager.getInstance().share(ShareAchievementActivity.this, twitterParam);
                        }
                    }
                });
            } else if (v == instagramButton) {
                bbase.usage().record("Share_Instagram_Click", StringConstants.defaultValue());
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String filePath) {
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            Uri uri = FileProvider.getUriForFile(ShareAchievementActivity.this, ShareAchievementActivity.this.getResources().getString(R.string.fit_share_authority), file);
                            // Instagram is given only the image URI; no share text is attached.
                            final InstagramParam instagramParam = new InstagramParam(uri.toString());
                            ShareManager.getInstance().share(ShareAchievementActivity.this, instagramParam);
                        }
                    }
                });
            } else if (v == othersButton) {
                bbase.usage().record("Share_Others_Click", StringConstants.defaultValue());
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String filePath) {
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            Uri uri = FileProvider.getUriForFile(ShareAchievementActivity.this, ShareAchievementActivity.this.getResources().getString(R.string.fit_share_authority), file);
                            // The generic share carries the image URI and the same share text that
                            // is used for the other channels.
                            final OtherParam otherParam = new OtherParam("", uri.toString(), getShareText());
                            ShareManager.getInstance().share(ShareAchievementActivity.this, otherParam);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Recorded after super.onBackPressed, which finishes the activity; the event is still
        // logged because finishing does not stop this method.
        bbase.usage().record("Achi_Badge_Back_Click", StringConstants.defaultValue());
    }
}
