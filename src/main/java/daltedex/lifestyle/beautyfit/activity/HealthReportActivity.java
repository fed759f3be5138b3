/*
 * Shows the latest saved BMI record as a card with its units and a category, lists programs
 * recommended for that BMI, and lets the user share the card. onCreate fills the report first,
 * then binds four share buttons to one listener that dispatches on which view was clicked. Each
 * share branch passes captureView to the base class's shareView, whose callback receives a path
 * string. A non-empty path is turned into a channel-specific parameter object and handed to
 * ShareManager. With no BMI record, the activity finishes and captureView stays null.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.colibrow.sharekits.ShareManager;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.adapter.WorkoutListAdapter;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.model.SMBMI;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.DaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.BaseShareActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMBaseActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;
import daltedex.lifestyle.beautyfit.helper.BmiHelper;

import java.io.File;

public class HealthReportActivity extends BaseShareActivity {
    private CardView captureView;
    private SMTitleView titleView;

    /**
     * Latest record from the BMI DAO. Null means nothing has been recorded, and the report closes.
     */
    private SMBMI bmi;
    private View facebookButton;
    private View twitterButton;
    private View instagramButton;
    private View othersButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_report;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindShareButtons runs even when populateReport has called finish(), because finish()
        // does not return from onCreate.
        populateReport();
        bindShareButtons();
    }

    private void populateReport() {
        bbase.usage().record("Health_Report_Show_PV", StringConstants.defaultValue());
        titleView = (SMTitleView) findViewById(R.id.titleView_health);
        titleView.setTitle(R.string.health_report);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bmi = DaoFactory.newBmiDao().getLatest();


        // finish() only requests closing. The rest of onCreate still runs, so the share buttons
        // are bound anyway.
        if (bmi == null) {
            finish();
        } else {
            captureView = (CardView) findViewById(R.id.capture_view);
            TextView bmiTV = (TextView) findViewById(R.id.currentBMI);
            TextView heightTV = (TextView) findViewById(R.id.currentHeight);
            TextView weightTV = (TextView) findViewById(R.id.currentWeight);
            TextView statusTV = (TextView) findViewById(R.id.currentStatus);

            bmiTV.setText(bmi.getBmi()+"");
            statusTV.setText(BmiHelper.getBmiCategory(bmi.getBmi()));
            // Units follow flags on each record. Weight shows in KG or LB. Height shows either in
            // CM or as feet plus inches, so 5 and 6 read "5FT6IN".
            if (bmi.isKG()){
                weightTV.setText(bmi.getWeight_kg() + "KG");
            }else {
                weightTV.setText(bmi.getWeight_lb() + "LB");
            }
            if (bmi.isCM()){
                heightTV.setText(bmi.getHeight_cm() + "CM");
            }else {
                heightTV.setText(bmi.getHeight_ft() + "FT" + bmi.getHeight_in() + "IN");
            }//格式化

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.suggest_program);
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
            // Asks the outer ScrollView to start at the top, where the card sits.
            scrollView.smoothScrollTo(0,0);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // With nested scrolling off, the program list scrolls only as part of the outer
            // ScrollView, not on its own.
            recyclerView.setNestedScrollingEnabled(false);
            // The recommended list is derived from the BMI value alone, through the same helper
            // that gives the category text.
            recyclerView.setAdapter(new WorkoutListAdapter(this, BmiHelper.getRecommendedPrograms(bmi.getBmi())));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void bindShareButtons() {
        facebookButton = findViewById(R.id.shareFacebook);
        facebookButton.setOnClickListener(shareClickListener);
        twitterButton = findViewById(R.id.shareTwitter);
        twitterButton.setOnClickListener(shareClickListener);
        instagramButton = findViewById(R.id.shareInstagram);
        instagramButton.setOnClickListener(shareClickListener);
        othersButton = findViewById(R.id.shareOthers);
        othersButton.setOnClickListener(shareClickListener);
    }

    /**
     * A field initializer runs before onCreate, so this listener already exists when
     * bindShareButtons attaches it. Buttons are told apart by reference equality with the stored
     * fields.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == facebookButton) {
                bbase.usage().record("Share_Facebook_Click", StringConstants.defaultValue());
                // Each branch logs its click, then calls shareView with true. TextUtils.isEmpty is
                // true for both null and "", so nothing is shared when no path comes back.
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            FacebookParam param = new FacebookParam();
                            param.setFilePath(s);
                            // Facebook is the only channel given the raw file path, plus an
                            // activation token and a title. The other three get a content URI
                            // instead.
                            param.setValidToken(ActivationHelper.getToken(HealthReportActivity.this));
                            param.setTitle(getResources().getString(R.string.share_default_title));
                            ShareManager.getInstance().share(HealthReportActivity.this, param);
                        }
                    }
                });
            } else if (v == twitterButton) {
                bbase.usage().record("Share_Twitter_Click", StringConstants.defaultValue());
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            File file = new File(s);
                            // FileProvider.getUriForFile throws IllegalArgumentException when the
                            // authority string from resources has no matching provider path for
                            // this file.
                            Uri fileUri = FileProvider.getUriForFile(HealthReportActivity.this, getResources().getString(R.string.fit_share_authority), file);
                            TwitterParam param = new TwitterParam();
                            param.setFileUri(fileUri.toString());
                            ShareManager.getInstance().share(HealthReportActivity.this, param);
                        }
                    }
                });
            } else if (v == instagramButton) {
                bbase.usage().record("Share_Instagram_Click", StringConstants.defaultValue());
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            File file = new File(s);
                            Uri fileUri = FileProvider.getUriForFile(HealthReportActivity.this, getResources().getString(R.string.fit_share_authority), file);
                            // Instagram's parameter is built from the URI string alone.
                            InstagramParam param = new InstagramParam(fileUri.toString());
                            ShareManager.getInstance().share(HealthReportActivity.this, param);
                        }
                    }
                });
            } else if (v == othersButton) {
                bbase.usage().record("Share_Others_Click", StringConstants.defaultValue());
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            File file = new File(s);
                            Uri fileUri = FileProvider.getUriForFile(HealthReportActivity.this, getResources().getString(R.string.fit_share_authority), file);
                            // Only the middle argument is filled, with the URI string. The other
                            // two are empty strings.
                            OtherParam param = new OtherParam("", fileUri.toString(), "");
                            ShareManager.getInstance().share(HealthReportActivity.this, param);
                        }
                    }
                });
            }
        }
    };
}
