/*
 * Shows a workout program's actions one at a time in a dialog-style screen, with a looping video,
 * a localized name and description, and a "current / total" counter. The list and start index come
 * from the intent, and each page change runs through showAction. Free programs play bundled raw
 * videos. Paid programs play a downloaded file, either through a local VideoCache proxy or from a
 * prepared temp file, and start a download when the file is missing. The download listener then
 * plays the file once it arrives. A video loading overlay waits for both a one-shot 1 s timer and
 * the first video prepare. A banner ad slides in when it loads, and a matching WorkoutEvent can
 * close the screen.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.download.DownloadManager;
import daltedex.lifestyle.beautyfit.download.paidvideo.PaidVideoCache;
import daltedex.lifestyle.beautyfit.proxy.VideoCache;
import daltedex.lifestyle.beautyfit.proxy.cache.FileCache;
import daltedex.lifestyle.beautyfit.proxy.config.ProxyConfig;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.billing.BillingManager;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.refactoring.data.event.WorkoutEvent;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.AdAnimationListener;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.AdLoader;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.BannerAdController;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The action preview dialog.
 */

public class WorkoutActionPreviewActivity extends VideoViewBaseActivity implements View.OnClickListener {
    private View loadingView;
    private View videoLoadingView;
    private View goButton;
    
    private VideoView videoView;
    private TextView nameView;
    private TextView descView;
    private TextView progressView;
    private TextView sizeView;

    private ImageView lastButton;
    private ImageView nextButton;
    private ImageView closeButton;

    private VideoCache proxy;

    private AbstractModels program;

    private List<AbstractModels.ActionBean> actions;
    private int actionIndex;
    private boolean isPaid;

    private int currentIndex;
    private String currentActionId;
    private boolean videoPrepared;
    private boolean minDelayPassed;

    private boolean needsLoadingTimer = true;
    
    /**
     * Runs for every download that DownloadManager reports. currentActionId filters out downloads
     * of actions the user has already paged away from.
     */
    private DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onFinished(String actionId, int err) {
            // The listener is only registered for paid programs; a finished download plays only
            // when it is the action on screen and its file exists.
            if (TextUtils.equals(actionId, currentActionId)) {
                if (err == 0) {
                    hideActionLoading();
                    File file = PaidVideoCache.getVideoFile(actionId);
                    if (file.exists()) {
                        playDownloadedVideo(file.getPath(), actionId);
                    }
                }
            }
        }

        @Override
        public void onError(String actionId, int err) {
            // Only an error for the action on screen is shown, so failures of earlier background
            // downloads stay silent.
            if (TextUtils.equals(actionId, currentActionId)) {
                showToast(R.string.downloading_failed);
            }
        }
    };
    private Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workout_action_preview;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.NO_STATUS_BAR;
    }

    @Override
    protected void onBeforeSetContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On invalid arguments the screen closes before any view, listener or event bus
        // registration, so onDestroy has nothing of its own to undo.
        if (!readIntentArguments()) {
            finish();
            return;
        }
        
        trackPageOpen();
        // -1 ensures the first showAction call is never rejected as "same index".
        currentIndex = -1;
        videoPrepared = false;
        handler = new Handler();
        
        initViews();
        if (isPaid) {
            DownloadManager.getInstance().addListener(downloadListener);
        }

        showActionCount();
        showActionLoading();
        showAction(actionIndex);
        
        adContainer = (FrameLayout)findViewById(R.id.ad_container);
        setupBannerAd();
        registerEventBus();
    }

    private boolean readIntentArguments() {
        // actions holds only the first displayActionCount actions. For example, a program with 8
        // actions and key_action_count 10 is clamped to 8, so index 3 is accepted and index 8
        // closes the screen.
        program = (AbstractModels) getIntent().getSerializableExtra("key_program_model");
        actionIndex = getIntent().getIntExtra("key_action_index", 0);
        int actionCount = program.getActionCount();
        
        int displayActionCount = getIntent().getIntExtra("key_action_count", 0);
        if (displayActionCount > 0 && actionCount > 0) {
            if (displayActionCount > actionCount) {
                displayActionCount = actionCount;
            }
            actions = new ArrayList<>(program.getAction().subList(0, displayActionCount));
        }
        isPaid = program.isPaid();
        // Validity is checked against the shown list's size, as showAction bounds checks against
        // the shown list.
        return actionCount > 0 && actionIndex < displayActionCount;
    }
    
    
    private void trackPageOpen() {
        // Logs a page view keyed by the opening action's id. The three listed program ids also get
        // a separate preview event keyed by the program id.
        AbstractModels.ActionBean action = actions.get(actionIndex);
        bbase.usage().record(AnalyticsEvents.actionActivityPvEvent(), action.get_id());
    
        String programId = program.get_id();
        if (TextUtils.equals(programId, "hiit_for_core_training_level_1") ||
            TextUtils.equals(programId, "hiit_for_core_training_level_2") ||
            TextUtils.equals(programId, "hiit_for_core_training_level_3")) {
            bbase.usage().record(AnalyticsEvents.unpaidActionPreviewPvEvent(), programId);
        }
    }

    /**
     * Remembers across onPause/onResume whether playback was running, so a video the user had not
     * been watching is not auto-started on return.
     */
    private boolean wasPlayingOnPause;
    @Override
    protected void onResume() {
        super.onResume();
        if (wasPlayingOnPause) {
            videoView.start();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        if (videoView.isPlaying()) {
            wasPlayingOnPause = true;
            videoView.pause();
        } else {
            wasPlayingOnPause = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown undoes everything onCreate set up. Pending handler callbacks, meaning the
        // reveal timer and a delayed finish from the go button, are dropped so they cannot run
        // against a destroyed activity.
        unregisterEventBus();
        if (isPaid) {
            DownloadManager.getInstance().removeListener(downloadListener);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        if (proxy != null) {
            proxy.stopProxy();
            proxy = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adLoader != null) {
            adLoader.destroy(true);
            adLoader = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out transition is applied only while resumed. A finish from the background,
        // such as a WorkoutEvent or a delayed post, closes without it.
        if (isActivityResumed()) {
            Navigator.getInstance().slideBottomOut(this);
        }
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        videoLoadingView = findViewById(R.id.video_view_loading_view);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.tv_action_name);
        descView = (TextView) findViewById(R.id.tv_action_desc);
        progressView = (TextView) findViewById(R.id.tv_action_progress);
        sizeView = (TextView) findViewById(R.id.tv_action_size);
        nextButton = (ImageView) findViewById(R.id.iv_action_next);
        lastButton = (ImageView) findViewById(R.id.iv_action_last);

        FrameLayout videoLayout = (FrameLayout) findViewById(R.id.videoView_container);
        // The video box height is screen width × 0.5555555555555556 plus a bottom margin. A 1080
        // px wide screen gives 600 px plus the margin dimension.
        int height = (int) (
            DisplayUtils.getScreenWidth(this) * 0.5555555555555556) +
                     (int) getResources().getDimension(R.dimen.sm_action_preview_video_margin_bottom);
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.height = height;
        videoLayout.setLayoutParams(layoutParams);

        videoView = (VideoView) findViewById(R.id.videoView_action);
        // Every prepared video loops. The first prepare sets videoPrepared, and the overlay hides
        // only after the 1 s reveal timer has also fired.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoPrepared = true;
                hideVideoLoadingIfReady();
            }
        });
        goButton = findViewById(R.id.btn_go);
        // The go button stays visible for free programs and for paid programs the billing manager
        // reports as purchased.
        boolean goButtonVisible = !program.isPaid() || BillingManager.getInstance().isPurchased(program.get_id());
        if (!goButtonVisible) {
            goButton.setVisibility(View.GONE);
        }
    }

    private void showActionCount() {
        // Only the total goes here. progressView supplies the "n / " prefix, so the two views read
        // as, for example, "3 / 8".
        sizeView.setText(actions.size() + "");
    }
    
    private void showActionLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }
    private void hideActionLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showAction(int index) {
        // Out-of-range or repeated indexes are no-ops. Tapping "last" on the first action or
        // "next" on the last one does nothing.
        if (index < 0 || index >= actions.size() || index == currentIndex) {
            return;
        }

        currentIndex = index;
        progressView.setText((index + 1) + " / ");
        AbstractModels.ActionBean actionBean = actions.get(index);

        // Set before any download starts, so the listener can match completions against the action
        // now shown.
        currentActionId = actionBean.get_id();
        // If localization throws, the exception is only printed, and the name and description keep
        // the previous action's text.
        try {
            String nameText = SMDataHelper.getLocalizedString(actionBean.get_id(),
                SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
            String descText = SMDataHelper.getLocalizedString(actionBean.get_id(),
                SMDataHelper.SM_NAME_TYPE.ACTION_DESC);
    
            nameView.setText(nameText == null ? "" : nameText);
            descView.setText(descText == null ? "" : descText);
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        
        if (!isPaid) {
            playResourceVideo(currentActionId);
        } else {
            if (isActionDownloaded(currentActionId)) {
                String path = getActionVideoPath(currentActionId);
                playDownloadedVideo(path, currentActionId);
            } else {
                // The action loading view stays up until onFinished plays the file. A download
                // already in progress is not requested again.
                showActionLoading();
                downloadAction(currentActionId);
            }
        }
    }

    /** 从 raw 资源播放 */
    private void playResourceVideo(String actionId) {
        scheduleVideoReveal();
        hideActionLoading();
        String base = "android.resource://" + getPackageName() + "/";
        base += "raw/";
        try {
            String actionVideoResId = SMDataHelper.getActionVideoKey(actionId);

            base += actionVideoResId;
            videoView.setVideoURI(Uri.parse(base));
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void playDownloadedVideo(String path, String actionId) {
        scheduleVideoReveal();
        hideActionLoading();
        // Each downloaded video gets a fresh proxy, and the previous one is stopped first so no
        // two proxies stay live.
        if (proxy != null) {
            proxy.stopProxy();
        }
        proxy = new VideoCache(new ProxyConfig(path, 100, new FileCache()));
        String videoUrl= proxy.getProxyUrl(path);
        boolean hasProxy = true;
        if (videoUrl != null) {
            // the proxy serves the video
        } else {
            hasProxy = false;
            // use temp path
            PaidVideoCache.prepareVideo(actionId);
            File videoFile = PaidVideoCache.getTempVideoFile(actionId);
            // If neither the proxy URL nor the temp file is available, videoUrl stays null and
            // nothing is started; the previous video, if any, keeps playing.
            if (videoFile.exists()) {
                videoUrl = Uri.fromFile(videoFile).toString();
            }
        }
        if (!hasProxy) proxy = null; // only a proxy that serves the video is stopped later
        if (videoUrl != null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        }
    }

    private void scheduleVideoReveal() {
        // The flag makes the timer one-shot for the activity's lifetime. Only the first video is
        // held behind the overlay for at least 1000 ms, and later page changes do not re-arm it.
        if (needsLoadingTimer) {
            needsLoadingTimer = false;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The isFinishing check skips the UI update when the screen is already
                    // closing.
                    if (!isFinishing()) {
                        minDelayPassed = true;
                        hideVideoLoadingIfReady();
                    }
                }
            }, 1000L);
        }
    }
    
    private void hideVideoLoadingIfReady() {
        // Both conditions are needed, so the overlay disappears on whichever event happens second:
        // the prepare or the timer.
        if (videoPrepared && minDelayPassed) {
            videoLoadingView.setVisibility(View.GONE);
        }
    }
    
    private boolean isActionDownloaded(String actionId) {
        File videoFile = PaidVideoCache.getVideoFile(actionId);
        return videoFile.exists();
    }

    private String getActionVideoPath(String actionId) {
        return PaidVideoCache.getVideoFile(actionId).getAbsolutePath();
    }

    private void downloadAction(String actionId) {
        // Avoids queuing a second download for the same action. Completion is reported through
        // downloadListener.
        if (!DownloadManager.getInstance().isDownloading(actionId)) {
            DownloadManager.getInstance().download(actionId, null, 0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            // Close logs a back-click event before finishing.
            bbase.usage().record("Action_Back_Click", StringConstants.defaultValue());
            finish();
        } else {
            switch (view.getId()) {
                case R.id.view_last:
                    showAction(currentIndex - 1);
                    break;
                case R.id.view_next:
                    showAction(currentIndex + 1);
                    break;
                case R.id.btn_go:
                    // When both lists from the helpers are empty or null, the play screen opens
                    // and this one finishes after the activity animation time, letting the
                    // slide-in run first. Otherwise result code 100 is returned to the caller.
                    if (isNoDownloadedVideos()) {
                        Navigator.getInstance().openWorkoutPlay(this, program);
                        Navigator.getInstance().slideRightIn(this);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        }, getResources().getInteger(R.integer.sm_activity_animTime));
                    } else {
                        setResult(100);
                        finish();
                    }
                    break;
            }
        }
    }

    private boolean isNoDownloadedVideos() {
        // For free programs the first list is always null, so the result depends only on
        // PaidVideoCache.getNotDownloaded().
        List<String> downloadedList = getDownloadedActions();
        List<String> noDownloadedList = getNotDownloadedActions();

        int downloadedListCount = (downloadedList == null) ? 0 : downloadedList.size();
        int noDownloadedListCount = (noDownloadedList == null) ? 0 : noDownloadedList.size();
        return downloadedListCount + noDownloadedListCount == 0;
    }

    private List<String> getDownloadedActions() {
        if (program.isPaid()) {
            // For paid programs this returns PaidVideoCache.getMissingActions for the program id.
            return PaidVideoCache.getMissingActions(program.get_id());
        }
        return null;
    }
    
    private List<String> getNotDownloadedActions() {
        return PaidVideoCache.getNotDownloaded();
    }


    private boolean eventBusRegistered = false;
    /**
     * The flag keeps the activity from registering twice, which the greenrobot EventBus rejects
     * with an exception, and from unregistering when it never registered.
     */
    private void registerEventBus() {
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    private void unregisterEventBus() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
    }


    /**
     * Delivered on the main thread. Events for other programs, or arriving while finishing, are
     * ignored, and only event id 1 closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkoutEvent(WorkoutEvent event) {
        if (isFinishing() || program == null || !TextUtils.equals(event.getProgramId(), program.get_id())) {
            return;
        }
        if (event.getEventId() == 1) {
            finish();
        }
    }

    // region banner ad
    private AdLoader adLoader;
    private AdAnimationListener adAnimationListener;
    private FrameLayout adContainer;
    private boolean adAnimating;

    private void setupBannerAd() {
        // The banner is shown only when the "sw140" ad switch is open in SMSettings. Any earlier
        // loader is destroyed before a new one replaces it.
        boolean adOpen = SMSettings.getInstance().isAdsOpen("sw140");
        if (!adOpen) {
            return;
        }
    
        if (adLoader != null) {
            adLoader.destroy(true);
        }
        
        // The ad unit id is read from entry 3 of the account material's "others" list.
        int davinciId = bbase.account().getMaterial().getOthers().get(3).getDavinciId();
        adLoader = new BannerAdController(davinciId, adContainer);
        if (adAnimationListener == null) {
            // The listener is created once and reused. A successful load slides the banner in, and
            // a failed load leaves the container hidden.
            adAnimationListener = new AdAnimationListener() {
                @Override
                public void onSuccess(int priority) {
                    showBannerAdAnimated();
                }
    
                @Override
                public void onFailed(int priority) {
    
                }
            };
        }
        adLoader.setListener(adAnimationListener);
        adLoader.show();
    }
    

    private void showBannerAdAnimated() {
        if (isFinishing()) {
            return;
        }
        
        View adAnimContainer = findViewById(R.id.ad_anim_container);
        
        // A container that is already visible means the banner was shown before, so a second
        // success callback does nothing.
        if (adAnimContainer.getVisibility() == View.VISIBLE) {
            // prevent double
            return;
        }

        // The container is made visible before the resumed/animating check. A banner that loads
        // while paused or mid-animation appears in place without sliding.
        adAnimContainer.setVisibility(View.VISIBLE);
        
        if (!isActivityResumed() || adAnimating) {
            return;
        }

        // Before layout the height is still 0, so the dimension resource gives the slide distance
        // instead.
        int deltaY = adAnimContainer.getHeight() == 0 
                ? (int) getResources().getDimension(R.dimen.sm_action_preview_banner_ad_anim_container_height) 
                : adAnimContainer.getHeight();
        
        // Moves bottomView from deltaY below its place up to rest over 400 ms with an overshoot.
        // setFillBefore applies the start offset before the first frame, so the view does not
        // flash in its final spot.
        TranslateAnimation anim = new TranslateAnimation(
                0f, 0f, deltaY, 0f);
        anim.setDuration(400);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setFillBefore(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // adAnimating is true while the slide runs, so no second slide can start during
                // it.
                adAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        View bottomView = findViewById(R.id.bottomView);
        bottomView.startAnimation(anim);
    }
}
