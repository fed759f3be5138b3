/*
 * Shows a four-week, 28-day challenge plan with a progress bar, days-left text and a header image.
 * Each day opens a workout, and the day at index 7 needs a share-based unlock first.
 * refreshContent builds every view from the challenge list and RecordStats, and it runs again on
 * each "CHALLENGE_NEED_REFRESH" broadcast. Taps on a day and on the start button both go through
 * openDay. The unlock share is matched back to this screen in onActivityResult by request code
 * 101, where a success stores the UNLOCK_IS_DONE flag that openDay reads.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.business.utils.PreferenceUtils;
import com.daltedex.colibrow.sharekits.ShareManager;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.DataInitializer;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.RecordStats;
import daltedex.lifestyle.beautyfit.model.ChallengeModel;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMBaseActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other.CustomScrollViewExpandBinder;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.CustomScrollView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMLoadingDialog;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;
import daltedex.lifestyle.beautyfit.ui.ChallengeWeekView;
import daltedex.lifestyle.beautyfit.ui.UnlockDialog;

import java.util.ArrayList;

public class ThirtyDaysActivity extends SMBaseActivity {

    private static final String TAG = ThirtyDaysActivity.class.getSimpleName();

    private ChallengeWeekView firstWeekView;
    private ChallengeWeekView secondWeekView;
    private ChallengeWeekView thirdWeekView;
    private ChallengeWeekView fourthWeekView;

    private LinearLayout weekContainer;

    private TextView remainProgressText;
    private TextView remainDayText;

    private View progressView;

    private View startButton;

    /**
     * Registered in onCreate and unregistered in onDestroy; it is set to null after unregistering
     * so that step runs at most once.
     */
    private ChallengeRefreshReceiver refreshReceiver;

    /**
     * Read from the launching intent; it decides whether exitPage returns to MainActivity or just
     * finishes.
     */
    private boolean backToMainActivity = false;
    private ArrayList<ChallengeModel> challenges;
    private SMTitleView titleView;
    private CustomScrollView scrollView;
    private CustomScrollViewExpandBinder scrollExpandBinder;
    private View titleBgView;
    private SMLoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_days_program;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerRefreshReceiver();
        refreshContent();
    }

    /**
     * Can run several times, first from onCreate and then from the receiver, so every step must
     * tolerate repetition: the week container is cleared before re-adding, and the scroll binder
     * is created only once.
     */
    private void refreshContent() {
        challenges = SMDataHelper.getInstance().getChallenges();

        if (!DataInitializer.isChallengeDataReady()) {
            DataInitializer.initChallengeData();
        }

        if (getIntent() != null) {
            backToMainActivity = getIntent().getBooleanExtra("BACK_TO_MAINACTIVITY", false);
        }

        titleBgView = findViewById(R.id.view_title_bg);

        titleView = (SMTitleView) findViewById(R.id.titleView_challenge);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Challenge_Page_Back_Click", StringConstants.defaultValue());
                exitPage();
            }
        });

        scrollView = (CustomScrollView) findViewById(R.id.scrollView);

        weekContainer = (LinearLayout) findViewById(R.id.container);

        progressView = findViewById(R.id.progress);

        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Challenge_Page_Start_Click", StringConstants.defaultValue());
                openDay(RecordStats.getMaxCompletedChallengePos() + 1);
            }
        });

        remainProgressText = (TextView) findViewById(R.id.remain_progress);
        remainDayText = (TextView) findViewById(R.id.remain_day);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Percentage of the 28 days reached through the next day to do. For example, a max
        // completed position of 6 gives 7 * 100 / 28 = 25.0, and 7 gives about 28.571428, which
        // the text shows unrounded.
        float completeProgress = (RecordStats.getMaxCompletedChallengePos() + 1) * 100.0F / 28.0F;
        // The right-aligned view covers the part not yet done. At 25% on a 1080 px wide screen it
        // is 1080 * 0.75 = 810 px wide.
        int progressWidth = (int) (screenWidth * (1 - completeProgress / 100));
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(progressWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        progressParams.gravity = Gravity.RIGHT;
        progressView.setLayoutParams(progressParams);
        remainProgressText.setText(completeProgress + "%" + "  " + getString(R.string.seven_day_progress));
        // Days left after the next one. For example, a max completed position of 6 gives 21, and
        // only a value of exactly 1 picks the singular string.
        int leftDays = 27 - RecordStats.getMaxCompletedChallengePos();
        String remainDayStr = leftDays + "  " + getResources().getString(leftDays == 1 ? R.string.seven_day_left_day : R.string.seven_day_left_days);
        remainDayText.setText(remainDayStr);

        // Each week view gets a copy of seven consecutive challenges plus its week index. The list
        // must hold at least 28 entries, or subList throws IndexOutOfBoundsException.
        firstWeekView = new ChallengeWeekView(this, new ArrayList<>(challenges.subList(0, 7)), 0);
        firstWeekView.setOnDayClickListener(dayClickListener);
        secondWeekView = new ChallengeWeekView(this, new ArrayList<>(challenges.subList(7, 14)), 1);
        secondWeekView.setOnDayClickListener(dayClickListener);
        thirdWeekView = new ChallengeWeekView(this, new ArrayList<>(challenges.subList(14, 21)), 2);
        thirdWeekView.setOnDayClickListener(dayClickListener);
        fourthWeekView = new ChallengeWeekView(this, new ArrayList<>(challenges.subList(21, 28)), 3);
        fourthWeekView.setOnDayClickListener(dayClickListener);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        weekContainer.removeAllViews();
        weekContainer.addView(firstWeekView.getView(), p1);
        weekContainer.addView(secondWeekView.getView(), p1);
        weekContainer.addView(thirdWeekView.getView(), p1);
        weekContainer.addView(fourthWeekView.getView(), p2);

        setupScrollBinding();
        setupHeaderImage();
    }

    private void setupHeaderImage() {
        FrameLayout container = (FrameLayout) findViewById(R.id.view_img_container);
        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        int screenWidth = DisplayUtils.getScreenWidth(this);
        containerLayoutParams.width = screenWidth;
        // The header keeps a 2:1 ratio, for example 540 px high on a 1080 px screen.
        containerLayoutParams.height = (int) (screenWidth / 2.0d);
        container.setLayoutParams(containerLayoutParams);

        ImageView bgImage = (ImageView) findViewById(R.id.iv_program);
        Glide.with(this).asBitmap().
                load(R.drawable.programe_bgimg_seven_day_challenge).
                placeholder(R.drawable.sm_bg_default_fit_loading).
                centerCrop().into(bgImage);
    }

    private void setupScrollBinding() {
        if (scrollView != null && scrollExpandBinder == null) {
            // The scroll range over which the title bar fades in is 212 dp minus the translucent
            // title view height.
            int maxScroll = DisplayUtils.dpToPx(bbase.app(), 212.0F) -
                    ((int) getResources().getDimension(R.dimen.sm_auto_translucent_titleView_height));
            scrollExpandBinder = new CustomScrollViewExpandBinder(scrollView, maxScroll);
            scrollExpandBinder.setProgressListener(new ShareCallbacks.BiValueCallback<Boolean, Float>() {

                // Remembers the previous offset so the title is cleared only once, on the first
                // callback below 1 that follows a callback of exactly 1.
                float lastOffset = 0;

                @Override
                public void onCallback(Boolean aBoolean, Float o) {
                    // The title background opacity follows the scroll offset reported by the
                    // binder.
                    titleBgView.setAlpha(o);
                    Log.d(TAG, "call: mScrollViewExpandBinder " + o);
                    if (o >= 1) {
                        titleView.setTitle(R.string.programe_name_seven_day_challenge);
                    } else {
                        if (lastOffset == 1) {
                            titleView.setTitle("");
                        }
                    }

                    lastOffset = o;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 is the request code that shareToFacebook passes to ShareManager. The loading
        // dialog shown before sharing is closed whatever the outcome.
        if(requestCode==101){
            hideLoading();
            if (resultCode==30000){
                bbase.usage().record("Dialog_Unlock_Share_Success",StringConstants.defaultValue());
                // Persisting this flag is what lets openDay open the day at index 7 directly from
                // then on.
                PreferenceUtils.getInstance().putBoolean("UNLOCK_IS_DONE",true);
            }else if (resultCode==30002){
                // A failure is logged only when the result carries extras, and the message is
                // taken from "ACTIVITY_RESULT_DATA".
                if(data!=null&&data.getExtras()!=null) {
                    bbase.usage().record("Dialog_Unlock_Share_Fail",data.getExtras().getString("ACTIVITY_RESULT_DATA"));
                }
            }else if(resultCode==30001){
                bbase.usage().record("Dialog_Unlock_Share_Cancel",StringConstants.defaultValue());
            }
        }
    }

    /**
     * This is initialized when the object is constructed, so it is already set when onCreate
     * passes it to the week views.
     */
    private ChallengeWeekView.OnDayClickListener dayClickListener = new ChallengeWeekView.OnDayClickListener() {
        @Override
        public void onDayClick(int weekPos, int dayPosInWeek) {
            // Converts the week and day to a flat index into challenges. For example, week 1, day
            // 3 gives 1 * 7 + 3 = 10.
            final int challengePos = weekPos * 7 + dayPosInWeek;
            openDay(challengePos);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        bbase.usage().record("Challenge_Page_Show_PV", StringConstants.defaultValue());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the title back button: it logs the same event and goes
        // through exitPage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bbase.usage().record("Challenge_Page_Back_Click", StringConstants.defaultValue());
            exitPage();
        }
        return false;
    }

    @Override
    public void finish() {
        // Every finish, including the one in backToMainActivity, adds the slide transition.
        super.finish();
        Navigator.getInstance().slideLeftIn(this);
    }

    private void exitPage() {
        if (backToMainActivity) {
            backToMainActivity();
        } else {
            finish();
            Navigator.getInstance().slideLeftIn(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        hideLoading();

    }

    class ChallengeRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the whole screen so that progress and week views reflect new records.
            refreshContent();
        }
    }

    private void backToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes the
        // activities above it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new ChallengeRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHALLENGE_NEED_REFRESH");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void showLoading() {
        showLoadingDialog(false);
    }

    @Override
    protected void showLoadingDialog(boolean canCancel) {
        // A single dialog is created lazily and reused. hideLoading does nothing until it exists.
        if (loadingDialog == null) {
            loadingDialog = new SMLoadingDialog(this);
        }
        loadingDialog.setCancelable(canCancel);
        loadingDialog.show();
    }

    @Override
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    private void openDay(int challengePos) {
        // Out-of-range positions fall back to the first day. For example, the start button passes
        // max completed + 1, which is 28 once all days are done, so it reopens day 0 when the list
        // has 28 entries.
        if (challengePos >= challenges.size() || challengePos < 0)
            challengePos = 0;
        // Only days up to the one after the highest completed day can be opened. With a max
        // completed position of 3, day 4 opens and day 5 shows the not-available toast.
        int curDayPos = RecordStats.getMaxCompletedChallengePos() + 1;
        boolean unlocked = PreferenceUtils.getInstance().getBoolean("UNLOCK_IS_DONE",false);
        if (challengePos > curDayPos) {
            showToast(R.string.challenge_not_available_toast);
        } else {
            // The day at index 7 stays locked until the unlock share has succeeded
            if (challengePos == 7 && !unlocked) {
                final UnlockDialog unlockDialog = new UnlockDialog(this, "DIALOG_TYPE_UNLOCK");
                unlockDialog.setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bbase.usage().record("Dialog_New_Unlock_Close_Click",StringConstants.defaultValue());
                        unlockDialog.dismiss();
                    }
                });
                unlockDialog.setInviteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the share starts, so the loading dialog
                        // is the only one on screen.
                        unlockDialog.dismiss();
                        bbase.usage().record("Dialog_New_Unlock_Invite_Click",StringConstants.defaultValue());
                        shareToFacebook();
                    }
                });

                unlockDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Logging only on an uncancelled ACTION_UP counts one back press once.
                        // Returning false leaves the dialog's normal back handling in place.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            bbase.usage().record("Dialog_New_Unlock_Back_Click",StringConstants.defaultValue());
                        }
                        return false;
                    }
                });
                unlockDialog.show();
                bbase.usage().record("Dialog_New_Unlock_Show",StringConstants.defaultValue());
            } else {
                startChallenge(challenges.get(challengePos));
            }

        }
    }

    private void shareToFacebook() {
        FacebookParam facebookParam = new FacebookParam();
        // The share request carries the activation token, and showLoading covers the screen until
        // onActivityResult hides it.
        facebookParam.setValidToken(ActivationHelper.getToken(this));
        showLoading();
        ShareManager.getInstance().share(this, facebookParam, 101);
    }

    private void startChallenge(ChallengeModel model) {
        Navigator.getInstance().openWorkoutDetail(this, model.get_id(), true);
        // The transition is applied right after the workout detail screen is started.
        Navigator.getInstance().slideRightIn(this);
    }
}
