/*
 * Shows a workout summary card filled from intent extras and shares a picture of that card to
 * Facebook, Twitter, Instagram or a general share channel. onCreate refreshes the day count,
 * copies the extras into fields, finds the views and sizes the card, fills in the card text, and
 * then attaches one click listener to the four share buttons. The fields filled from the extras
 * are shared state: bindViews reads them for layout, bindProgramData reads them for display, and
 * buildShareText reads them for the caption. On each share click the listener records a usage
 * event and passes the card view to the base class's shareView with a callback. When that callback
 * gets a non-empty file path, it builds the channel's parameter object and hands it to
 * ShareManager.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.daltedex.colibrow.sharekits.ShareManager;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.ResourceIdUtils;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.BaseShareActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMBaseActivity;

import java.io.File;

public class ShareDetailActivity extends BaseShareActivity {

    private ImageView closeButton;
    private TextView doneView;
    private TextView programNameView;
    private TextView programCountsView;
    private TextView daysView;
    private TextView exercisesView;
    private TextView programTimesView;
    private TextView kcalView;
    private TextView kcalUnitView;
    private TextView daysUnitView;
    private TextView exercisesUnitView;

    private CardView captureView;
    private LinearLayout shareBackground;
    private LinearLayout daysLayout;

    private View shareFacebookView;
    private View shareTwitterView;
    private View shareInstagramView;
    private View shareOthersView;


    /**
     * The empty-string defaults stay only when the intent has no extras bundle; Bundle.getString
     * returns null for a missing key, so any of these strings can become null after
     * readIntentExtras.
     */
    private String programName = "";
    private String currentProgram = "";
    private String programCounts = "";
    private String programTimes = "";
    private String programKcal = "";
    private String programDay = "";
    private String programExercises = "";
    /**
     * Filled from NEEDS_SHOW_DAY; when true, bindViews hides the whole days row.
     */
    private boolean singleDayShare = false;
    /**
     * Filled from NEEDS_SHOW_TOTAL; when true, buildShareText leaves the program name out of the
     * caption.
     */
    private boolean needsShowTotal = false;
    /**
     * Only 0 and 1 are handled; any other value leaves the card text as the layout defines it and
     * gives an empty caption.
     */
    private int programShareType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_share_detail;
    }

    @Override
    protected SMBaseActivity.StatusBarMode getStatusBarMode() {
        return SMBaseActivity.StatusBarMode.NO_STATUS_BAR;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UseCaseFactory.createDailyRecordUseCase().refreshDayCount();
        // Extras must be read before bindViews, which sets the days row visibility from
        // singleDayShare, and before bindProgramData, which reads every program field.
        readIntentExtras();
        bindViews();
        bindProgramData();
        setShareListeners();
    }

    private void bindProgramData() {
        // The counts view and the times view both take their values from PROGRAM_TIMES split on
        // single spaces, so the value needs at least two space-separated parts, e.g. "12 30" shows
        // counts "12" and times "30"; programCounts itself is not shown on the card.
        String[] times = programTimes.split(" ");
        // Type 0 labels the days slot as minutes and the third slot as exercises, and the days
        // view shows a fixed "7" instead of PROGRAM_DAY.
        if (programShareType == 0) {
            kcalUnitView.setText(getResources().getString(R.string.exercise_kcal));
            daysUnitView.setText(getResources().getString(R.string.min));
            exercisesUnitView.setText(getResources().getString(R.string.exercises));

            programNameView.setText(programName);
            programCountsView.setText(times[0] + "");
            programTimesView.setText(times[1] + "");
            exercisesView.setText(programExercises);
            kcalView.setText(programKcal);
            daysView.setText("7");
        } else if (programShareType == 1) {
            kcalUnitView.setText(getResources().getString(R.string.exercise_kcal));
            daysUnitView.setText(getResources().getString(R.string.days));
            exercisesUnitView.setText(getResources().getString(R.string.circuits));

            programNameView.setText(programName);
            programCountsView.setText(times[0] + "");
            programTimesView.setText(times[1] + "");
            exercisesView.setText(programExercises);
            kcalView.setText(programKcal);


            daysView.setText(programDay);
        }

        // Only a null CURRENT_PROGRAM swaps in the share_track background; an empty string, which
        // is the value when the intent had no extras bundle, keeps the layout's background.
        if (currentProgram == null) {
            shareBackground.setBackground(getResources().getDrawable(R.drawable.share_track));
        }


    }


    /**
     * A missing key reads as false for booleans, 0 for the share type and null for strings; with
     * no extras bundle at all, every field keeps its declared default.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            singleDayShare = extras.getBoolean("NEEDS_SHOW_DAY");
            needsShowTotal = extras.getBoolean("NEEDS_SHOW_TOTAL");
            programShareType = extras.getInt("PROGRAM_SHARE_TYPE");
            programName = extras.getString("PROGRAM_NAME");
            currentProgram = extras.getString("CURRENT_PROGRAM");
            programCounts = extras.getString("PROGRAM_COUNTS");
            programTimes = extras.getString("PROGRAM_TIMES");
            programKcal = extras.getString("PROGRAM_KCAL");
            programDay = extras.getString("PROGRAM_DAY");
            programExercises = extras.getString("PROGRAM_EXERCISES");
        }
    }

    private void bindViews() {
        programNameView = (TextView) findViewById(R.id.program_name);
        programCountsView = (TextView) findViewById(R.id.program_counts);
        daysView = (TextView) findViewById(R.id.program_days);
        exercisesView= (TextView) findViewById(R.id.program_exercises);
        programTimesView= (TextView) findViewById(R.id.program_times);
        kcalView= (TextView) findViewById(R.id.program_kcal);
        kcalUnitView= (TextView) findViewById(R.id.program_kcal_unit);
        daysUnitView= (TextView) findViewById(R.id.program_days_unit);
        exercisesUnitView= (TextView) findViewById(R.id.program_exercises_unit);
        doneView= (TextView) findViewById(R.id.iveDone);
        daysLayout=findViewById(R.id.days_view);

        // setShareListeners looks these four views up again and reassigns the fields; the click
        // listener compares the clicked view against those later references.
        shareFacebookView= (ImageView) findViewById(R.id.shareFacebook);
        shareInstagramView= (ImageView) findViewById(R.id.shareInstagram);
        shareOthersView= (ImageView) findViewById(R.id.shareOthers);
        shareBackground=findViewById(R.id.share_background);

        shareTwitterView= (ImageView) findViewById(R.id.shareTwitter);


        closeButton = findViewById(R.id.btn_close);
        captureView = findViewById(R.id.capture_view);
        // Depends on readIntentExtras having already set singleDayShare.
        daysLayout.setVisibility(singleDayShare ? View.GONE : View.VISIBLE);
        // The card is sized in code. Width is the screen width minus 32dp, and height is width
        // divided by 1.905. For example, a 1080px-wide screen at density 3 gives 32dp = 96px, so
        // the width is 984px and the height is 984 / 1.905 ≈ 516px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        float horizonSpacing = 32;
        float desiredHorizonSpacing =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizonSpacing, getResources().getDisplayMetrics());
        float desiredMarginBetweenTitleAndCard = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        float desiredMarginBetweenStatusBarAndCard = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        int desiredCardWidth = (int) (screenWidth - desiredHorizonSpacing);
        float designSize = 1.905f;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(desiredCardWidth, (int) (desiredCardWidth / designSize));
        // Left and right margins of 16dp each add up to the 32dp taken off the width, so the card
        // fills the rest of the row exactly. The 42dp top margin would be 126px at density 3.
        layoutParams.setMargins((int) desiredMarginBetweenTitleAndCard, (int) desiredMarginBetweenStatusBarAndCard, (int) desiredMarginBetweenTitleAndCard, 0);
        captureView.setLayoutParams(layoutParams);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close click is recorded before finish() so the event is logged even though
                // the screen closes.
                bbase.usage().record("Share_Close_Click", StringConstants.defaultValue());
                finish();
            }
        });
    }

    /**
     * Only share type 1 produces a caption; every other type returns "". The format string gets
     * three arguments: a name prefix, programCounts and programKcal. The prefix is "" when
     * needsShowTotal is set, or the name followed by a comma otherwise. The referrer string is
     * then appended.
     */
    private String buildShareText() {
        String shareText = "";
        if (programShareType == 1) {
            String exerciseRecordShare = ResourceIdUtils.getString(this, new int[]{R.string.exercise_record_share});
            shareText = needsShowTotal ? String.format(exerciseRecordShare, "", programCounts, programKcal) :
                    String.format(exerciseRecordShare, programName + ",", programCounts, programKcal);
            shareText += ResourceIdUtils.getString(this, new int[]{R.string.sm_share_referrer_track});
        }

        return shareText;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both calls run on every resume, so coming back from an external share app counts as
        // another page view.
        bbase.usage().record("Share_Page_Show_PV",StringConstants.defaultValue());
        bbase.usage().recordEvent("Share_Page_Show_PV");
    }

    /**
     * One shared listener serves all four buttons and tells them apart by view identity.
     */
    private void setShareListeners() {
        shareFacebookView = findViewById(R.id.shareFacebook);
        shareFacebookView.setOnClickListener(shareClickListener);
        shareTwitterView = findViewById(R.id.shareTwitter);
        shareTwitterView.setOnClickListener(shareClickListener);
        shareInstagramView = findViewById(R.id.shareInstagram);
        shareInstagramView.setOnClickListener(shareClickListener);
        shareOthersView = findViewById(R.id.shareOthers);
        shareOthersView.setOnClickListener(shareClickListener);
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == shareFacebookView) {
                bbase.usage().record("Share_Facebook_Click", StringConstants.defaultValue());
                // Each branch passes captureView and true to shareView; when the callback's path
                // is null or empty, nothing is shared.
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            // Facebook receives the raw file path, plus the token from
                            // ActivationHelper and the caption.
                            FacebookParam facebookParam = new FacebookParam();
                            facebookParam.setFilePath(path);
                            facebookParam.setValidToken(ActivationHelper.getToken(ShareDetailActivity.this));
                            facebookParam.setDescription(buildShareText());
                            ShareManager.getInstance().share(ShareDetailActivity.this, facebookParam);
                        }
                    }
                });
            } else if (view == shareTwitterView) {
                bbase.usage().record("Share_Twitter_Click", StringConstants.defaultValue());
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            // Twitter, Instagram and the general channel receive a content URI
                            // rather than a path. FileProvider.getUriForFile throws
                            // IllegalArgumentException if the file is not under a path configured
                            // for the fit_share_authority authority.
                            Uri uriForFile = FileProvider.getUriForFile(ShareDetailActivity.this,
                                    getResources().getString(R.string.fit_share_authority), file);
                            TwitterParam twitterParam = new TwitterParam();
                            twitterParam.setFileUri(uriForFile.toString());
                            twitterParam.setDescription(buildShareText());
                            ShareManager.getInstance().share(ShareDetailActivity.this, twitterParam);
                        }
                    }
                });
            } else if (view == shareInstagramView) {
                bbase.usage().record("Share_Instagram_Click", StringConstants.defaultValue());
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            Uri uriForFile = FileProvider.getUriForFile(ShareDetailActivity.this,
                                    getResources().getString(R.string.fit_share_authority), file);
                            // The Instagram parameter gets only the image URI, with no caption.
                            InstagramParam instagramParam = new InstagramParam(uriForFile.toString());
                            ShareManager.getInstance().share(ShareDetailActivity.this, instagramParam);
                        }
                    }
                });
            } else if (view == shareOthersView) {
                bbase.usage().record("Share_Others_Click", StringConstants.defaultValue());
                shareView(captureView, true, new ShareCallbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            Uri uriForFile = FileProvider.getUriForFile(ShareDetailActivity.this,
                                    getResources().getString(R.string.fit_share_authority), file);
                            // The general channel gets an empty first argument, the image URI and
                            // the same caption as Twitter and Facebook.
                            OtherParam otherParam = new OtherParam("", uriForFile.toString(), buildShareText());
                            ShareManager.getInstance().share(ShareDetailActivity.this, otherParam);
                        }
                    }
                });
            }
        }
    };


}
