/*
 * Splash screen that decides when to leave for the guide or MainActivity by combining two timers
 * with an optional popup ad. Flags record the 1 s minimum passing, the ad being done, the ad being
 * shown and the exit having happened. enterMain runs at most once, whichever path reaches it
 * first. The ad is requested only after activation: right away if already activated, otherwise
 * from the activation listener when a token arrives. Launch bookkeeping also runs here: the
 * old-user flag, the first-install timestamp and the lock-screen delay.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.Activator;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.business.utils.PreferenceUtils;

import daltedex.lifestyle.beautyfit.CApplication;
import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.AdAnimationListener;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.AdLoader;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.DavinciAdLoader;

/**
 * Splash screen. It enters MainActivity (the first-run guide until that is done) after at least 1 s
 * once the ad has closed or failed, and at 3 s at the latest.
 */
public class WelcomeActivity extends BBaseActivity {

    public static final String TAG = WelcomeActivity.class.getSimpleName() + "11";
    private AdLoader adLoader;
    /**
     * Static, and reset on every launch by recordFirstInstall. It is true only on the launch that
     * first stores the install timestamp.
     */
    public static boolean isNewInstall = false;

    private boolean minTimeReached;
    private boolean adsFinished;
    private boolean entered;
    private boolean adShown;

    private Handler handler;
    /**
     * Set by requestFinish and checked only in onCreate. If it is already true there, the activity
     * finishes before any timer, ad or listener is set up.
     */
    private boolean finishRequested;

    /**
     * Ads are allowed only when CApplication.oldUser is true, which markOldUser sets from the
     * second launch on.
     */
    public static boolean canShowAd() {
        bbase.logd(TAG, "check can show ad");
        boolean shouldShowAds = false;
        if (CApplication.oldUser)
            shouldShowAds = true;
        if (shouldShowAds)
            bbase.logd(TAG, "is old user");
        return shouldShowAds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_welcome);

        if (finishRequested) {
            finish();
            return;
        }
        // The system sets this flag when the launch only brought an existing task forward, so the
        // splash closes instead of running again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        com.gbmx.aw.core.AwSdk.getInstance().setListener(null);

        handler = new Handler();
        // Minimum time: it enters only if the ad already finished. For example, an ad failing at
        // 400 ms leads to entry here at 1000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                minTimeReached = true;
                if (adsFinished) {
                    bbase.logi(TAG, "enter at min time");
                    enterMain();
                }
            }
        }, 1000);
        // Upper bound: it enters even if the ad is still showing or never loaded. enterMain
        // ignores calls made after the first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bbase.logi(TAG, "enter at max time");
                enterMain();
            }
        }, 3000);

        hideSystemUi();

        bbase.usage().record("Welcome_Page_Show_PV");
        bbase.usage().track("Welcome_Page_Show_PV");
        // Must run before loadAd, because canShowAd reads the oldUser flag set here.
        markOldUser();
        recordFirstInstall();
        // The delay is -1 when no value has been stored.
        CApplication.lockScreenDelay = PreferenceUtils.getInstance().getLong("seven_fit_ls_delay", -1L);

        // The listener is added before the check. When the app is already activated it is removed
        // at once and the ad loads here; otherwise noahListener loads the ad when a token arrives.
        Activator.getInstance(bbase.app()).addListener(noahListener);
        if (ActivationHelper.isActivated(bbase.app())) {
            removeNoahListener();
            loadAd();
        }
    }

    private void removeNoahListener() {
        Activator.getInstance(bbase.app()).removeListener(noahListener);
    }

    private void hideSystemUi() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so older devices keep the
        // default system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void loadAd() {
        boolean adsOpen = SMSettings.getInstance().isAdsOpen("sw142");
        // No ad means adsFinished stays false, so only the 3 s timer enters.
        if (!adsOpen || !canShowAd()) {
            return;
        }
        int placementId = bbase.account().getMaterial().getOthers().get(7).getDavinciId();
        // A previous loader is destroyed before it is replaced, so only one ad request stays live.
        if (adLoader != null) {
            adLoader.destroy(true);
        }
        adLoader = new DavinciAdLoader(placementId);
        adLoader.setListener(new AdAnimationListener() {
            // The popup now covers the splash; it is done when the splash gets the focus back.
            @Override
            public void onSuccess(int placementId) {
                adShown = true;
            }

            @Override
            public void onFailed(int placementId) {
                onAdsFinished();
            }
        });
        adLoader.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The adShown check keeps focus gains that happen before the popup appears from counting
        // as the ad finishing.
        if (hasFocus && adShown) {
            onAdsFinished();
        }
    }

    private void onAdsFinished() {
        adsFinished = true;
        // If the 1 s minimum has not passed yet, only the flag is set, and the minimum-time timer
        // does the entry.
        if (minTimeReached && !entered) {
            bbase.logi(TAG, "enter at ads done");
            enterMain();
        }
    }

    private void markOldUser() {
        if (!CApplication.oldUser) {
            // The first launch only clears the flag. Later launches mark the user in oldUser.
            if (PreferenceUtils.getInstance().getBoolean("fist_open_app", true)) {
                PreferenceUtils.getInstance().putBoolean("fist_open_app", false);
            } else {
                CApplication.oldUser = true;
            }
        }
    }

    private void recordFirstInstall() {
        // A stored value of 0, the default, means no install timestamp exists yet, so the current
        // time is written.
        if (PreferenceUtils.getInstance().getLong("first_install_present_version", 0L) == 0L) {
            PreferenceUtils.getInstance().putLong("first_install_present_version", System.currentTimeMillis());
            isNewInstall = true;
        } else {
            isNewInstall = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clearing the pending timers keeps enterMain from running after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        if (adLoader != null) {
            adLoader.dismiss();
            adLoader = null;
        }

        // The activation listener is removed so a token arriving later cannot start an ad for a
        // destroyed splash.
        removeNoahListener();
    }

    @Override
    public void requestFinish() {
        finishRequested = true;
    }

    private void enterMain() {
        // The entered flag makes entry single, and clearing the handler cancels whichever timer
        // has not fired yet.
        if (!entered) {
            entered = true;
            handler.removeCallbacksAndMessages(null);
            // The first-run guide comes before Main until it has been completed.
            boolean showGuide = PreferenceUtils.getInstance().getBoolean("NEED_SHOW_GUIDE", true);
            Intent intent = new Intent(this, showGuide ? GuideActivity.class : MainActivity.class);
            // The extra tells the target screen it was opened from the splash, and the splash
            // finishes so it leaves the back stack.
            intent.putExtra("key_start_from_welcome", true);
            startActivity(intent);
            finish();
        }
    }

    private Activator.ActivationListener noahListener = new Activator.ActivationListener() {
        @Override
        public void onTokenAvailable(String s) {
            // The listener unregisters itself before loading so one activation loads the ad only
            // once.
            removeNoahListener();
            loadAd();
        }
    };
}
