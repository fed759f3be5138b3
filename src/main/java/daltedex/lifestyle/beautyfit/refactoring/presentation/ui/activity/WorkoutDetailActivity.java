/*
 * Shows the preview screen for one workout program or challenge: a header with a start or buy
 * button, the list of its actions, and a banner ad. onCreate loads the model from the id in the
 * launching intent and closes the screen if the id or model is missing. It then wires the views,
 * starts billing for paid programs, and asks for storage permission. Starting a workout first
 * downloads missing paid action videos, then missing music, one file at a time, before opening the
 * player. Purchase results, price lookups and download callbacks come in asynchronously and update
 * the shared `purchased` and `downloading` flags and the header buttons.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.BillingService;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.billing.core.BillingUtils;
import com.daltedex.billing.core.listener.PurchaseListener;
import com.daltedex.billing.api.listener.QueryPurchasesListener;
import com.daltedex.billing.api.listener.SkuDetailsListener;
import com.daltedex.business.bbase;
import com.gz.gb.gbpermisson.PermissionPageLauncher;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.billing.BillingManager;
import daltedex.lifestyle.beautyfit.billing.SMSku;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.download.DownloadManager;
import daltedex.lifestyle.beautyfit.download.paidvideo.PaidVideoCache;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.MusicHelper;
import daltedex.lifestyle.beautyfit.helper.NetworkUtils;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.model.ChallengeModel;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.util.permission.PermissionUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.event.WorkoutEvent;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.AdAnimationListener;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.AdLoader;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.BannerAdController;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.WorkoutActionAdapter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other.RecyclerViewExpandBinder;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.WorkoutPreviewHeaderView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMAlertDialog;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkoutDetailActivity extends SMBaseActivity implements OnClickListener {

    private final static String TAG = WorkoutDetailActivity.class.getSimpleName() + 11;
    private View titleBgView;
    private SMTitleView titleView;
    private RecyclerView recyclerView;
    private WorkoutActionAdapter adapter;
    private WorkoutPreviewHeaderView headerView;
    private AbstractModels model;
    private String programId;
    private View nextView;
    private View purchaseView;
    private TextView priceText;
    private View downloadProgressView;
    private TextView downloadHintText;
    private ProgressBar downloadProgressBar;
    /**
     * True while this screen drives a download chain; set by startDownload and cleared when the
     * chain ends or fails. Download callbacks are ignored while it is false.
     */
    private boolean downloading;
    /**
     * Lets onStart skip its permission check on the first start, which runs right after onCreate
     * has already handled permissions.
     */
    private boolean firstStart;
    /**
     * Number of actions in a paid program, used as the denominator for video progress; it is set
     * only in checkDownloadAndPlay.
     */
    private int videoTotal;
    private boolean permissionGranted = false;
    /**
     * Size of the full music list, used as the denominator for music progress.
     */
    private int musicTotal;

    private AdLoader bannerController;
    /**
     * Set while the banner slide-in animation runs, so a second success callback does not restart
     * it.
     */
    private boolean bannerAnimating;
    private AdAnimationListener bannerListener;
    private FrameLayout adContainer;

    private SMAlertDialog permissionDialog;
    private boolean permissionAlways;
    /**
     * Becomes true the first time the permission dialog appears. After that, a further denial
     * closes the screen instead of showing the dialog again.
     */
    private boolean permissionDialogShown;
    private boolean isChallenge;
    private RecyclerViewExpandBinder translucentHelper;
    private int weekPosition;

    /**
     * Unlock state for a paid program. It is set from the purchase query and the purchase flow,
     * and read by isUnlocked.
     */
    private boolean purchased = false;
    private boolean backToMainActivity = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workout_detail;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a program id there is nothing to show, so the screen reports the error and
        // closes before touching any views or registrations.
        programId = getIntent().getStringExtra("key_program_id");
        if (TextUtils.isEmpty(programId)) {
            showToastText("exception");
            bbase.logError("mProgramId is null");
            finish();
            return;
        }

        // Challenges and programs come from separate lookups in SMDataHelper; a null result from
        // either closes the screen.
        isChallenge = getIntent().getBooleanExtra("key_is_challenge", false);
        if (!isChallenge) {
            model = SMDataHelper.getInstance().getProgrameById(programId);
        } else {
            model = SMDataHelper.getInstance().getChallengeById(programId);
        }
        if (model == null) {
            showToastText("exception");
            bbase.logError("mAbstractModels is null");
            finish();
            return;
        }

        firstStart = true;

        if (isChallengeMode()) {
            bbase.usage().record("Challenge_Preview_PV", StringConstants.defaultValue());
        } else {
            bbase.usage().record("Program_Activity_PV", StringConstants.defaultValue());
        }

        // The event bus and the close broadcast receiver are registered together, so onDestroy
        // uses the single registeredEventBus flag to undo both.
        registerEventBus();
        registerReceiver(finishReceiver, new IntentFilter("CLOSE_BROADCAST"));

        if (getIntent() != null) {
            backToMainActivity = getIntent().getBooleanExtra("BACK_TO_MAINACTIVITY", false);
            weekPosition = getIntent().getIntExtra("POSITION_OF_WEEK", -1);
        }

        purchased = false;

        initViews();
        bindData();
        // Billing is needed only for paid programs; free ones never register a purchase listener,
        // and onDestroy checks the same condition when removing it.
        if (isPaid()) {
            initBilling();
        }
        // If the system says a rationale should be shown, the explanatory dialog comes first;
        // otherwise permissions are requested directly.
        if (PermissionUtils.shouldShowRationale(this, getPermissions())) {
            showPermissionDialog(false);
        } else {
            requestPermissions();
        }

        initBannerAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This catches a return from the system settings page opened by the permanent-denial
        // dialog: if permissions are now held, the still-open dialog is closed and the grant is
        // handled.
        if (!firstStart && isPermissionDialogShowing() && PermissionUtils.hasPermissions(this, getPermissions())) {
            permissionDialog.cancel();
            permissionDialog = null;
            onPermissionGranted();
        }
        firstStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // model is null when onCreate closed early, and isPaid would then dereference null, so the
        // null check must come first.
        if (model != null && isPaid()) {
            BillingService.getInstance().removePurchaseListener(getSku2(), purchaseListener);
        }
        DownloadManager.getInstance().removeListener(downloadListener);

        // This must run before unregisterEventBus, which resets the flag. The flag is also false
        // when onCreate returned before registering, so no unregistered receiver is removed.
        if (registeredEventBus) {
            unregisterReceiver(finishReceiver);
        }
        unregisterEventBus();

        if (isPermissionDialogShowing()) {
            permissionDialog.cancel();
        }

        if (bannerController != null) {
            bannerController.destroy(true);
            bannerController = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 108 returns result code 100, the list scrolls back to the header and the
        // download-then-play flow starts again.
        if ((requestCode == 108) && (resultCode == 100)) {
            recyclerView.smoothScrollToPosition(0);
            checkDownloadAndPlay();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Closes the screen with the slide-left transition; the title bar's back button uses this.
     */
    public void exit() {
        super.finish();
        Navigator.getInstance().slideLeftIn(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the home screen is opened unless settings say a refresh
        // is pending, in which case only the slide transition plays.
        if (!SMSettings.getInstance().isNeedRefresh()) {
            Navigator.getInstance().openHome(this);
        } else {
            Navigator.getInstance().slideLeftIn(this);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == nextView) {
            if (isChallengeMode()) {
                bbase.usage().record("Challenge_Go_Click", StringConstants.defaultValue());
            } else {
                bbase.usage().recordEvent("Program_Go_Click");
                bbase.usage().record("Program_Go_Click", StringConstants.defaultValue());
            }
            checkDownloadAndPlay();
        } else if (v == purchaseView) {
            // Purchase is launched only for paid programs. Its outcome arrives through
            // purchaseListener, which initBilling registered under the same SKU.
            if (isPaid()) {
                bbase.usage().record(AnalyticsEvents.purchaseGoClickEvent(), model.get_id());
                BillingService.getInstance().launchPurchase(this, getSku2(), "inapp");
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code passed in requestPermissions. A first denial shows the dialog:
        // the rationale variant if the system allows asking again, otherwise the settings variant.
        // A denial after the dialog has appeared closes the screen.
        if (requestCode == 100) {
            if (!PermissionUtils.allGranted(grantResults)) {
                if (!permissionDialogShown) {
                    if (PermissionUtils.shouldShowRationale(this, permissions)) {
                        showPermissionDialog(false);
                    } else {
                        showPermissionDialog(true);
                    }
                } else {
                    finish();
                }
            } else {
                onPermissionGranted();
            }
        }
    }

    private void requestPermissions() {
        PermissionUtils.requestPermissions(WorkoutDetailActivity.this, 100, getPermissions());
    }

    private void onPermissionGranted() {
        Log.d(TAG, "onPermissionGrantedAction: ");
        if (!permissionGranted) {
        }
        // Only the flag is updated here.
        permissionGranted = true;
    }


    /**
     * With always true, the OK button opens the app's system permission page and leaves the dialog
     * open, so onStart can close it once the user returns with the grant. With always false, OK
     * closes the dialog and asks again. Cancel always closes the screen. The dialog cannot be
     * dismissed by back or an outside touch.
     */
    private void showPermissionDialog(final boolean always) {
        permissionAlways = always;
        permissionDialogShown = true;
        permissionDialog = new SMAlertDialog(this);
        permissionDialog.setOkText(R.string.permission_setting_action);
        if (always) {
            permissionDialog.setDialogTitle(R.string.message_permission_always_failed);
            permissionDialog.setContentText(getString(R.string.permission_storage));
        } else {
            permissionDialog.setDialogTitle(R.string.message_permission_rationale);
        }
        permissionDialog.setOkClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (always) {
                    // permission was permanently denied: open the system settings page
                    PermissionPageLauncher.with(getActivity()).launch();
                } else {
                    permissionDialog.cancel();
                    requestPermissions();
                }
            }
        });
        permissionDialog.setCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.cancel();
                finish();
            }
        });
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    private boolean isPermissionDialogShowing() {
        return permissionDialog != null && permissionDialog.isShowing();
    }

    /**
     * Returns a new array on each call, covering both storage permissions that are checked and
     * requested together.
     */
    private String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    private void initViews() {
        titleBgView = findViewById(R.id.view_title_bg);
        titleView = (SMTitleView) findViewById(R.id.titleView_workout_detail);
        // Back from the title bar closes the screen with a transition and, unless a refresh is
        // pending, also opens home, matching onBackPressed.
        titleView.setLeftBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Program_Back_Click", StringConstants.defaultValue());
                exit();

                if (!SMSettings.getInstance().isNeedRefresh()) {
                    Navigator.getInstance().openHome(WorkoutDetailActivity.this);
                }
            }
        });

        adContainer = (FrameLayout) findViewById(R.id.ad_container);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_workout_detail);
        // The header view holds the start, buy, price and download-progress views, so these are
        // looked up on headerView rather than on the activity layout.
        headerView = new WorkoutPreviewHeaderView(this);
        // The third argument is the locked state, the inverse of isUnlocked, so paid content
        // starts locked until a purchase is confirmed.
        adapter = new WorkoutActionAdapter(this, headerView, !isUnlocked(), 1);

        LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Must run after the adapter and layout manager are set, since the helper is attached to
        // the configured RecyclerView.
        initTranslucentHelper();

        nextView = headerView.findViewById(R.id.view_next);
        purchaseView = headerView.findViewById(R.id.view_purchase);

        nextView.setOnClickListener(this);
        purchaseView.setOnClickListener(this);

        priceText = (TextView) headerView.findViewById(R.id.tv_price);

        downloadProgressView = headerView.findViewById(R.id.view_download_progress);
        downloadHintText = (TextView) headerView.findViewById(R.id.tv_download_hint);

        downloadProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_download_res);
    }

    private void bindData() {
        if (isChallengeMode()) {
            headerView.setProgramModel(model, "seven_day_challenge");
        } else {
            headerView.setProgramModel(model);
        }
        adapter.setModel(model);
        // The adapter already got its locked state in the constructor, so only the button
        // visibility is set here, without notifying the adapter.
        updatePurchaseButtons(false);
        // The same listener instance is removed in onDestroy.
        DownloadManager.getInstance().addListener(downloadListener);
    }

    private void initTranslucentHelper() {
        // Returns early if the list is missing or the helper is already attached, so repeated
        // calls attach only one helper.
        if (recyclerView == null || translucentHelper != null) {
            return;
        }
        // Scroll threshold at which the title bar becomes fully opaque: 212dp converted to pixels
        // minus the title bar height. For example, at a density of 2 with a 96px bar this gives
        // 424 - 96 = 328px.
        int criticalHeight = DisplayUtils.dpToPx(bbase.getAppContext(), 212.0f)
                - (int) getResources().getDimension(R.dimen.sm_auto_translucent_titleView_height);
        translucentHelper = new RecyclerViewExpandBinder(recyclerView, criticalHeight);

        translucentHelper.setProgressListener(new ShareCallbacks.BiValueCallback<Boolean, Float>() {

            float lastProgress = 0.0f;

            @Override
            public void onCallback(Boolean expanding, Float progress) {
                // The title background fades in proportion to scroll progress. The title text is
                // set at full progress and cleared only when progress drops from exactly 1.0, so
                // it is not reset on every scroll frame.
                titleBgView.setAlpha(progress);
                if (progress >= 1.0f) {
                    titleView.setTitle(getTitleText());
                } else {
                    if (lastProgress == 1.0f) {
                        titleView.setTitle("");
                    }
                }
                lastProgress = progress;
            }
        });
    }

    /**
     * Requires a non-null model.
     */
    private boolean isPaid() {
        return model.isPaid();
    }

    private boolean isChallengeMode() {
        return isChallenge;
    }

    /**
     * A free program is always unlocked; a paid one is unlocked once the purchase query or flow
     * sets `purchased`.
     */
    private boolean isUnlocked() {
        return !isPaid() || purchased;
    }

    private String getSku2() {
        // The SKU is derived from the program id; it is an empty string if there is no model.
        return model == null ? "" : SMSku.getSkuByProgramId(model.get_id());
    }

    private String getTitleText() {
        String title = "";
        // For a challenge the title is the current stage and day; for a program it is the
        // localized name, and any lookup exception leaves the title empty.
        if (model.isChallenge()) {
            ChallengeModel challengeModel = (ChallengeModel) model;
            int curPos = challengeModel.getCurPos();
            title = getStageTitle(curPos);

        } else {
            try {
                title = SMDataHelper.getLocalizedString(model.get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    /**
     * curPos is a zero-based day index split into 7-day stages, both shown one-based. For example,
     * curPos 9 gives stage 9/7+1 = 2 and day 9%7+1 = 3. Both numbers are passed as strings to the
     * format resource.
     */
    private String getStageTitle(int curPos) {
        String stageTitle = "";
        String result = getResources().getString(R.string.stage_and_day);
        int stage = (curPos) / 7 + 1;
        int day = (curPos) % 7 + 1;
        stageTitle = String.format(result, "" + stage, "" + day);

        return stageTitle;
    }

    private void refreshPurchaseView() {
        updatePurchaseButtons(true);
    }

    /**
     * When notify is true, the adapter gets the new locked state and redraws every row. In both
     * cases exactly one of the start and buy buttons is visible.
     */
    private void updatePurchaseButtons(boolean notify) {
        boolean unlocked = isUnlocked();
        if (notify) {
            adapter.setUnlocked(!unlocked);
            adapter.notifyDataSetChanged();
        }
        if (unlocked) {
            nextView.setVisibility(View.VISIBLE);
            purchaseView.setVisibility(View.GONE);
        } else {
            nextView.setVisibility(View.GONE);
            purchaseView.setVisibility(View.VISIBLE);
        }
    }

    private void startPlayActivity() {
        // The `key_from` extra from this screen's launch intent is passed through to the player.
        String from = getIntent().getStringExtra("key_from");
        Navigator.getInstance().openWorkoutPlayFrom(this, model, from);
        Navigator.getInstance().slideRightIn(this);
    }

    /**
     * Records whether the event bus registration, and with it the close receiver, is active.
     */
    private boolean registeredEventBus = false;




    private void registerEventBus() {
        if (!registeredEventBus) {
            EventBus.getDefault().register(this);
            registeredEventBus = true;
        }
    }

    private void unregisterEventBus() {
        if (registeredEventBus) {
            EventBus.getDefault().unregister(this);
            registeredEventBus = false;
        }
    }

    /**
     * Delivered on the main thread. Only events for this screen's program id are handled, and
     * event id 1 closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkoutEvent(WorkoutEvent event) {
        if (!isFinishing()) {
            if (model != null && TextUtils.equals(event.getProgramId(), model.get_id())) {
                if (event.getEventId() == 1) {
                    finish();
                }
            }
        }
    }

    private void gotoPlayActivity() {
        Log.d(TAG, "gotoPlayActivity: ");
        if (isPaid()) {
            bbase.usage().record(AnalyticsEvents.paidProgramGoPlayEvent(), model.get_id());
        }
        startPlayActivity();
    }

    /**
     * Any `CLOSE_BROADCAST` broadcast closes this screen, regardless of which program it shows.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void checkDownloadAndPlay() {
        // Ignores taps while a chain is running, so the same files are not queued twice.
        if (downloading) {
            Log.d(TAG, "checkDownloadTotoPlayPage: isDownloading");
            return;
        }

        final List<String> videoList = getVideoList();
        final List<String> musicList = getMusicList();
        Log.d(TAG, "checkDownloadTotoPlayPage: prepare start download");

        // Totals are taken before any download starts, and the current missing lists are measured
        // against them.
        if (isPaid()) {
            videoTotal = model.getAction().size();
        }
        musicTotal = MusicHelper.getMusicList().size();
        // Paid videos take priority over music. Without a network the video path shows a failure
        // toast, while the music path silently does nothing.
        if (isPaid() && videoList != null && !videoList.isEmpty()) {
            bbase.usage().record(AnalyticsEvents.paidProgramGoDownloadEvent(), model.get_id());
            if (NetworkUtils.isNetworkAvailable(this)) {

                downloadProgressView.setVisibility(View.VISIBLE);
                nextView.setVisibility(View.GONE);
                // Progress is files done over the total, as a percentage. For example, 10 actions
                // with 4 missing gives p = 6, a 60% bar and the hint `6/10`.
                float p = videoTotal - videoList.size();
                downloadProgressBar.setProgress((int) (p * 100 / videoTotal));
                downloadHintText.setText(getText(R.string.download_video) + " " + (videoTotal - videoList.size()) + "/" + videoTotal);

                // Only the first missing file is started; downloadListener starts the next one
                // after each finish, so files download one at a time.
                startDownload(videoList.get(0), 0);
            } else {
                showToast(R.string.downloading_failed);
            }
        } else if (musicList != null && !musicList.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(this)) {

                downloadProgressView.setVisibility(View.VISIBLE);
                nextView.setVisibility(View.GONE);

                float p = musicTotal - musicList.size();
                downloadProgressBar.setProgress((int) (p * 100 / musicTotal));
                downloadHintText.setText(getText(R.string.download_music) + " " + (musicTotal - musicList.size()) + "/" + musicTotal);

                startDownload(musicList.get(0), 1);
            }
        } else {
            // Nothing is missing, so the player opens at once.
            gotoPlayActivity();
        }
    }

    private DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onFinished(String path, int state) {
            // Ignores finishes that arrive while this screen is not running a chain.
            if (downloading) {
                Log.d(TAG, "onSuccess: download " + path);
                // The missing lists are fetched again after each file, so they shrink as files
                // land and the next entry to download is always at index 0.
                List<String> vlist = getVideoList();
                int vsize = vlist == null ? 0 : vlist.size();
                if (isPaid() && vsize > 0) {
                    Log.d(TAG, "onSuccess: vsize:" + vsize);
                    Log.d(TAG, "onSuccess: video progress:" + (videoTotal - vsize) + "/" + videoTotal);
                    float p = videoTotal - vlist.size();
                    downloadProgressBar.setProgress((int) (p * 100 / videoTotal));
                    downloadHintText.setText(getText(R.string.download_video) + " " + (videoTotal - vlist.size()) + "/" + videoTotal);

                    startDownload(vlist.get(0), 0);
                } else {
                    List<String> list = getMusicList();
                    int size = list == null ? 0 : list.size();
                    if (size > 0) {
                        // State 0 marks a video download, so this only logs the switch from videos
                        // to music.
                        if (state == 0) {
                            Log.d(TAG, "onSuccess: start download music");
                        }
                        float p = musicTotal - list.size();
                        downloadProgressBar.setProgress((int) (p * 100 / musicTotal));
                        downloadHintText.setText(getText(R.string.download_music) + " " + (musicTotal - list.size()) + "/" + musicTotal);

                        Log.d(TAG, "onSuccess: video progress:" + (musicTotal - size) + "/" + musicTotal);
                        startDownload(list.get(0), 1);
                    } else {
                        // Once both lists are empty, the chain ends and the start button returns.
                        // The player opens only if the screen is resumed; otherwise the user must
                        // tap start again.
                        downloading = false;
                        downloadProgressView.setVisibility(View.GONE);
                        nextView.setVisibility(View.VISIBLE);

                        if (isActivityResumed()) {
                            gotoPlayActivity();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(String path, int state) {
            // Any failure ends the whole chain. Files already saved stay saved, so the next
            // attempt resumes from the remaining ones.
            if (downloading) {
                downloading = false;
                showToast(R.string.downloading_failed);
                downloadProgressView.setVisibility(View.GONE);
                nextView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * state 0 downloads a video and 1 downloads music. If the manager is already downloading the
     * path, nothing is queued and the downloading flag is left as it was.
     */
    public void startDownload(String path, int state) {

        if (DownloadManager.getInstance().isDownloading(path)) {
            Log.d(TAG, "doDownloadAction: downloading already " + path + " type: " + state);
        } else {
            downloading = true;
            Log.d(TAG, "doDownloadAction: " + path);

            if (state == 0) {
                DownloadManager.getInstance().download(path, null, state);
            } else {
                DownloadManager.getInstance().download(path, null, state);
            }
        }
    }

    private List<String> getVideoList() {
        // Returns null for free programs, which have no paid videos to fetch.
        return isPaid() ? PaidVideoCache.getMissingActions(model.get_id()) : null;
    }

    private List<String> getMusicList() {
        // Music is checked for every program, paid or free.
        return PaidVideoCache.getNotDownloaded();
    }


    private SkuDetailsListener billingListener = new SkuDetailsListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> list) {
            // Non-OK responses and empty results are ignored, so the price text keeps its layout
            // default.
            if (responseCode != BillingClient.BillingResponse.OK || list == null || list.isEmpty()) {
                return;
            }

            for (SkuDetails detail : list) {
                // Only details for this program's SKU are cached in BillingManager and shown as
                // `price/label` in the header.
                if (TextUtils.equals(detail.getSku(), getSku2())) {
                    BillingManager.getInstance().updateSkuDetails(detail);
                    priceText.setText(detail.getPrice() + "/" + getText(R.string.purchase_btn_text));
                }
            }
        }
    };

    private PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onBillingPurchasesFlowSuccess(String reqSku, List<PurchaseInfo> list) {
            // The flow may report several purchases, so this one is picked by this program's SKU.
            // Finding it unlocks the program and refreshes the header and list.
            PurchaseInfo purchase = BillingUtils.findPurchase(getSku2(), list);
            if (purchase != null) {
                bbase.logInfo(TAG, "purchase success, " + purchase.getSku());
                bbase.usage().record(AnalyticsEvents.purchaseSuccessEvent(), list.get(0).getSku());
                bbase.usage().record(AnalyticsEvents.purchaseDialogShowEvent(), model.get_id());
                BillingManager.getInstance().recordPurchase(purchase.getSku(), BillingClient.SkuType.INAPP);
                BillingManager.getInstance().setSubscribed(true);
                purchased = true;
                refreshPurchaseView();
            }
        }

        @Override
        public void onPurchaseUpdateFailed(int responseCode, String reqSku, boolean userCanceled) {
            // Failures for other SKUs are ignored. Each failure for this SKU is recorded with the
            // program id and response code. Only failures not cancelled by the user show a toast.
            if (TextUtils.equals(reqSku, getSku2())) {
                Log.d("~~~", "onBillingPurchaseFlowFailed: " + responseCode);

                final Map<String, Object> bundle = new HashMap<>();
                bundle.put("record", model.get_id());
                bundle.put("error_code", responseCode);
                bbase.usage().recordData(AnalyticsEvents.purchaseFailureEvent(), bundle);
                if (!userCanceled) {
                    showToast(R.string.init_billing_failed);
                } else {
                    bbase.usage().record(AnalyticsEvents.purchaseDialogShowEvent(), model.get_id());
                }
            }
        }
    };

    private void initBilling() {
        // The listener is keyed by SKU and removed in onDestroy with the same key. The
        // existing-purchases check and the price lookup then run independently.
        BillingService.getInstance().addPurchaseListener(getSku2(), purchaseListener);
        initPurchaseChecker();
        queryPrice();
    }

    private void initPurchaseChecker() {
        BillingService.getInstance().queryPurchases(new QueryPurchasesListener() {
            @Override
            public void onQueried(int responseCode, List<PurchaseInfo> list) {
                boolean unlockedBefore = purchased;
                // Any non-OK response, or a missing purchase, locks the program. The view is
                // refreshed only when the state changes, which avoids redrawing the whole list for
                // nothing.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    if (BillingUtils.findPurchase(getSku2(), list) != null) {
                        purchased = true;
                    } else {
                        purchased = false;
                    }
                } else {
                    purchased = false;
                }

                if (unlockedBefore != purchased) {
                    refreshPurchaseView();
                }
            }
        });
    }

    private void queryPrice() {
        if (model != null) {
            BillingService.getInstance().querySkuDetails(BillingClient.SkuType.INAPP, getSku2(), billingListener);
        }
    }

    private void initBannerAd() {
        // The banner appears only when the `sw140` ad switch in settings is on.
        if (!SMSettings.getInstance().isAdsOpen("sw140")) {
            return;
        }

        // Any earlier controller is destroyed before it is replaced, so only one banner is active
        // in adContainer.
        if (bannerController != null) {
            bannerController.destroy(true);
        }

        // The banner's placement id is read from a fixed entry in the account configuration's
        // material list.
        int davinciId = bbase.getAccountConfig().getMaterial().getOthers().get(3).getDavinciId();
        bannerController = new BannerAdController(davinciId, adContainer);
        // The listener is created once and reused on later calls. Failures are ignored, which
        // leaves the ad area hidden.
        if (bannerListener == null) {
            bannerListener = new AdAnimationListener() {

                @Override
                public void onSuccess(int adid) {
                    animateBannerIn();
                }

                @Override
                public void onFailed(int adid) {

                }
            };
        }
        bannerController.setListener(bannerListener);

        bannerController.show();
    }

    private void animateBannerIn() {
        Log.d(TAG, "processBannerTransferAnim: ");
        // Does nothing once the screen is finishing.
        if (isFinishing()) {
            return;
        }
        View container = findViewById(R.id.ad_anim_container);

        // Returns if the container is already visible, so the slide-in plays at most once even if
        // more ads load. The container is shown whether or not the animation runs.
        if (container.getVisibility() == View.VISIBLE) {
            return;
        }
        container.setVisibility(View.VISIBLE);

        if (isActivityResumed() && !bannerAnimating) {
            // A container that has not been laid out yet reports height 0, so the fallback
            // dimension is used as the slide distance.
            int height = container.getHeight() == 0 ? (int) getResources().getDimension(R.dimen.sm_workout_detail_banner_ad_anim_container_height) : container.getHeight();
            TranslateAnimation animation;

            // Slides the banner up from one container height below its place to its final position
            // over 400ms, with an overshoot. Fill-before applies the starting offset before the
            // first frame.
            animation = new TranslateAnimation(0, 0, height, 0);

            animation.setDuration(400L);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setFillBefore(true);
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bannerAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bannerAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            container.startAnimation(animation);
        }
    }

}
