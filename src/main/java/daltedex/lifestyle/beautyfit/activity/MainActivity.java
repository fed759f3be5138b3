/*
 * Hosts the three-tab home screen: it builds the workouts, track and achievement fragments and
 * swaps them with show/hide transactions. Tab changes come from the bottom bar, back presses and
 * ChangeTabEvent posts, and activity results are forwarded to the attached fragments. Lifecycle
 * callbacks also drive side flows. The permission request in onCreate leads to ad preloading and
 * the usage-guide dialog. onStart queries purchases, and a change in premium state is posted over
 * EventBus, which refreshes the workouts tab. Finger lifts and refresh broadcasts may open the
 * rate dialog. onDestroy undoes the receiver, EventBus and rate-listener registrations made
 * earlier.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.billing.BillingService;
import com.daltedex.billing.core.BillingUtils;
import com.daltedex.billing.api.listener.QueryPurchasesListener;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.listener.AdLoadListener;
import com.daltedex.business.func.privacy.PrivacyCallbacks;
import com.daltedex.business.func.rate.RateUs;
import com.daltedex.business.utils.AppPrefs;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.billing.BillingManager;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.event.ChangeTabEvent;
import daltedex.lifestyle.beautyfit.event.PremiumStateEvent;
import daltedex.lifestyle.beautyfit.event.ShowBannerEvent;
import daltedex.lifestyle.beautyfit.fragment.AchievementFragment;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.fragment.TrackFragment;
import daltedex.lifestyle.beautyfit.helper.AppConstants;
import daltedex.lifestyle.beautyfit.model.SMAchievement;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.helper.CustomTabsHelper;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMBaseActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.contract.ActivityContract;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.contract.presenter.ContractPresenter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.WorkoutsFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.SMHomeTitleView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.SMMainBottomTabIndicator;
import daltedex.lifestyle.beautyfit.refactoring.common.AppSession;
import daltedex.lifestyle.beautyfit.refactoring.util.GlobalState;
import daltedex.lifestyle.beautyfit.refactoring.util.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends SMBaseActivity {

    private static final String logTag = MainActivity.class.getSimpleName();
    private static IPopupMaterial popupMaterial = null;

    private SMHomeTitleView homeTitleView;
    private SMMainBottomTabIndicator bottomTabIndicator;

    private ActivityContract.ChildPresenter mainPresenter;
    private RefreshReceiver refreshReceiver;
    /**
     * Cached premium flag, read in onCreate and refreshed from SMSettings on PremiumStateEvent;
     * the billing callback compares its new result against it to decide whether to post an event.
     */
    private boolean isVip;
    /**
     * -1 means no tab shown yet, so the first selectTab(0) passes the equality guard in
     * switchFragment and the previous-index range check skips hiding.
     */
    private int currentTab = -1;
    /**
     * Kept apart from the list so the billing callback, the refresh receiver and the premium event
     * can refresh it directly.
     */
    private WorkoutsFragment workoutsFragment = null;
    private List<Fragment> fragments;
    /**
     * Receives the result of the purchase query issued from onStart.
     */
    private QueryPurchasesListener billingListener = new QueryPurchasesListener() {
        @Override
        public void onQueried(int responseCode, List<PurchaseInfo> purchases) {
            if (BillingManager.getInstance().hasAccess()) {
                // Refreshes only when the fragment is attached, so a callback arriving before the
                // first transaction commits does nothing to it.
                if (workoutsFragment != null && workoutsFragment.isAdded()) {
                    workoutsFragment.refresh();
                }
            }

            BillingManager.getInstance().setSubscribed(false);

            // Only response code 0 recomputes premium state; any other code is just logged, and
            // the stored premium flag keeps its previous value.
            if (responseCode == 0) {
                updateVipState(purchases);
            } else {
                bbase.log("vip_tag", "main onBillingPurchaseQueryFinished: resp " + responseCode);
            }
        }

        private void updateVipState(List<PurchaseInfo> purchases) {
            // Premium is true only when the list holds the yearly product; other purchases, an
            // empty list or no match all give false.
            PurchaseInfo yearlyProduct = BillingUtils.findPurchase("yearly_premium_ad_free", purchases);
            boolean isVip = false;
            if (yearlyProduct != null) {
                isVip = true;
            }

            SMSettings.getInstance().setPremium(isVip);

            bbase.log("vip_tag", "main : isVip " + isVip);

            // Posting only on a change means repeated queries with the same result trigger no
            // refreshes. For example, cached false and found true posts once, and the next query
            // finding true again posts nothing.
            if (MainActivity.this.isVip != isVip) {
                EventBus.getDefault().post(new PremiumStateEvent(isVip));
            }
        }
    };


    AlertDialog alertDialog = null;

    /**
     * Reacts only to the refresh action and only once the workouts fragment exists: it may show
     * the daily rate dialog, then refreshes the workouts tab.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH_FRAGMENT_BROADCAST")) {
                if (workoutsFragment != null) {
                    showDailyRateDialog();
                    workoutsFragment.refresh();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sm_main;
    }


    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // False unless the launching intent carries the flag; the enter ad is tried only on that
        // path.
        boolean fromWelcome = getIntent().getBooleanExtra("key_start_from_welcome", false);
        isVip = SMSettings.getInstance().isPremium();

        // On API 23 and later, initAds runs later from onRequestPermissionsResult; on older
        // versions it runs right here, before the views are set up.
        requestPermissions();
        initViews();
        // Ends by selecting tab 0, so the workouts fragment is added during onCreate.
        initTabs();

        if (fromWelcome) {
            tryShowEnterAd();
        }

        // Registered before the presenter starts and unregistered in onDestroy; both subscriber
        // methods below run on the main thread.
        EventBus.getDefault().register(this);
        SMSettings.getInstance().setNeedRefresh(true);

        // The presenter receives only the application-context provider; onShown and
        // onLogoutConfirmed are called in this order, and onDestroy later calls onHidden and drops
        // it.
        mainPresenter = new ContractPresenter(contextProvider);
        mainPresenter.onShown();
        mainPresenter.onLogoutConfirmed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //Not save activity state
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //Not restore activity state
    }

    /**
     * On each finger lift it checks whether to show the rate dialog: not a new install, not
     * already shown today, not already rated and no ad on screen. For example, last shown
     * yesterday passes the isToday check; the time is then stamped to now, so further taps that
     * day are blocked. Cancelling the dialog finishes the activity. The event is always passed on
     * so views still get the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long lastShowRateUsTime = AppPrefs.getInstance().getLong("LAST_SHOW_RATE_US", 0L);
            if (!WelcomeActivity.isNewInstall
                    && !DateUtils.isToday(lastShowRateUsTime)
                    && !AppPrefs.getInstance().getBoolean("NEED_TO_RATE", false)
                    && !bbase.ads().isShowing()

                    ) {

                AppPrefs.getInstance().putLong("LAST_SHOW_ENTER_AD_TIME", System.currentTimeMillis());
                bbase.rateUs().setTitle(getString(R.string.app_name));
                bbase.rateUs().setOnRateListener(new RateUs.OnRateListener() {
                    @Override
                    public void onRate(int score) {
                        AppPrefs.getInstance().putBoolean("NEED_TO_RATE", true);
                    }
                });
                bbase.rateUs().show(this, "support@mail.example");
                AppPrefs.getInstance().putLong("LAST_SHOW_RATE_US", System.currentTimeMillis());
                bbase.rateUs().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Runs only when the settings switch and WelcomeActivity.canShowAd both allow it. It records
     * the request and installs a load listener that shows the cached material once it arrives;
     * failure and timeout are ignored.
     */
    private void tryShowEnterAd() {
        boolean isShwEnterAds = SMSettings.getInstance().isAdsOpen("sw142") && WelcomeActivity.canShowAd();
        if (isShwEnterAds) {
            int davinciId = bbase.account().getMaterial().getOthers().get(7).getDavinciId();

            bbase.usage().recordAdRequest(davinciId);

            bbase.ads().setLoadListener(new AdLoadListener() {
                @Override
                public void onLoaded() {
                    bbase.usage().recordAdLoaded(davinciId); // for loaded event

                    IPopupMaterial material = bbase.ads().getCachedMaterial(davinciId);

                    if (material != null) {
                        bbase.log("abd", "show cached");
                        showEnterAd(material, davinciId);
                    } else {
                        bbase.logMessage("cache enter ads is null ");
                    }
                }

                @Override
                public void onFailed() {

                }

                @Override
                public void onTimeout() {

                }
            });
        }
    }

    /**
     * Re-checks the settings switch because time passes while loading, and skips the popup while a
     * workout program is in the foreground. Shown, click and close are each recorded under the
     * same id, and closing releases the material.
     */
    private void showEnterAd(final IPopupMaterial material, final int materialId) {
        boolean isShowEnterAds = SMSettings.getInstance().isAdsOpen("sw142");

        if (isShowEnterAds) {
            if (AppSession.workoutInForeground) {
                bbase.log(WelcomeActivity.TAG, "playing program, don't show enter ad");
            } else {
                bbase.usage().recordAdShown(materialId); // for showed

                material.setOnMaterialClickListener(new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        bbase.usage().recordAdClicked(materialId); // for clicked
                    }
                });

                material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
                    @Override
                    public void onMaterialClose() {
                        bbase.usage().recordAdClosed(materialId); // for closed
                        bbase.ads().releaseMaterial(material);
                    }
                });

                material.showAsPopup();
            }
        }
    }

    /**
     * If the activity was opened from a notification, the extra's value is recorded as an
     * analytics event. The refresh receiver is registered here, and the title's click listener
     * does nothing.
     */
    private void initViews() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            String oldIntervalPushMarks = getIntent().getExtras().getString("OPEN_MAIN_BY_NOTIFICATION");
            if (oldIntervalPushMarks != null) {
                bbase.usage().record(AnalyticsEvents.notiOldClickEvent(), oldIntervalPushMarks);
            }
        }

        registerRefreshReceiver();

        homeTitleView = (SMHomeTitleView) findViewById(R.id.homeTitleView_main);

        homeTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initTabs() {
        // List order defines the tab indices: 0 workouts, 1 track, 2 achievement. The analytics
        // switch, the red-point index 2 and the back-press rule all rely on this order.
        fragments = new ArrayList<>();
        workoutsFragment = new WorkoutsFragment();
        fragments.add(workoutsFragment);
        fragments.add(new TrackFragment());
        fragments.add(new AchievementFragment());

        bottomTabIndicator = (SMMainBottomTabIndicator) findViewById(R.id.view_act_main_bottomBar);
        bottomTabIndicator.setInnerListener(new SMMainBottomTabIndicator.OnTabSelectListener() {
            @Override
            public void onTabSelected(int currentIndex, int lastIndex) {
                switch (currentIndex) {
                    case 0:
                        bbase.usage().record("Tab_Workout_Click", StringConstants.defaultValue());
                        break;
                    case 1:
                        bbase.usage().record("Tab_Track_Click", StringConstants.defaultValue());
                        break;
                    case 2:
                        bbase.usage().record("Tab_Achievement_Click", StringConstants.defaultValue());
                        break;

                    default:
                        break;
                }

                // Uses the indicator's own last index as the previous tab, so the fragment it
                // names is the one hidden.
                switchFragment(currentIndex, lastIndex);
            }

            @Override
            public void onTabReselected(int currentIndex) {

            }
        });

        selectTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only turns the achievement red point on; it is cleared by switching to tab 2 or by
        // refreshRedPoint.
        if (hasNewAchievement()) {
            bottomTabIndicator.setRedPointVisibility(2, true);
        }
    }

    private void registerBilling() {
        BillingService.getInstance().queryPurchases(billingListener);
    }

    /**
     * Used for programmatic changes (startup, back press, ChangeTabEvent); it moves the fragment
     * first, then syncs the indicator.
     */
    public void selectTab(int index) {
        switchFragment(index, currentTab);
        bottomTabIndicator.setCurrentTab(index);
    }

    public void switchFragment(int index, int previousIndex) {
        // Selecting the tab already shown is a no-op, so nothing is re-added or re-recorded.
        if (index == currentTab) {
            return;
        }

        GlobalState.mainTabIndex = index;

        // Leaving the workouts tab posts a banner event.
        if (previousIndex == 0) {
            EventBus.getDefault().post(new ShowBannerEvent("banner", 1));
        }
        currentTab = index;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Each fragment is added to the container on its first visit only and is afterwards kept
        // attached and shown or hidden.
        Fragment currentFragment = fragments.get(index);
        if (currentFragment.isAdded()) {
            transaction.show(currentFragment).commit();
        } else {
            transaction.add(R.id.fl_sm_main_container, currentFragment).commit();
        }
        currentFragment.setUserVisibleHint(true);

        // The range check skips hiding on the first selection, when previousIndex is -1.
        if (previousIndex >= 0 && previousIndex < fragments.size()) {
            Fragment previousFragment = fragments.get(previousIndex);
            if (previousFragment.isAdded()) {
                previousFragment.setUserVisibleHint(false);
                transaction.hide(previousFragment);
            }
        }

        // Visiting the achievement tab clears its red point.
        if (index == 2) {
            bottomTabIndicator.setRedPointVisibility(2, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }

        // The same material slot that tryShowEnterAd loads is cleared whether or not an ad was
        // shown.
        int davinciId = bbase.account().getMaterial().getOthers().get(7).getDavinciId();
        bbase.ads().clearMaterial(davinciId);

        // The anonymous rate listeners capture this activity, so clearing them stops the shared
        // rate helper from keeping a destroyed activity reachable.
        bbase.rateUs().setOnCancelListener(null);
        bbase.rateUs().setOnRateListener(null);

        EventBus.getDefault().unregister(this);

        SMSettings.getInstance().setNeedRefresh(false);

        AppConstants.flag = false;

        if (mainPresenter != null) {
            mainPresenter.onHidden();
            mainPresenter = null;
        }
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_FRAGMENT_BROADCAST");
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // within the app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(refreshReceiver, intentFilter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from any other tab returns to workouts; only on the workouts tab does back close
        // the activity.
        if (currentTab != 0) {
            selectTab(0);
        } else {
            super.onBackPressed();
        }
    }

    private boolean hasNewAchievement() {
        // Any achievement with the new tag counts, except those of type TYPE_POST; an empty table
        // gives false.
        List<SMAchievement> achievements = SMDataHelper.getInstance().getLiteOrm().query(SMAchievement.class);
        for (SMAchievement achievement : achievements) {
            if (achievement.isNewTag() && !TextUtils.equals(achievement.getType(), "TYPE_POST")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows once each time DAILY_RATE is set, because the flag is cleared before showing. It still
     * requires not already rated and no ad on screen, but unlike the touch path it ignores whether
     * the dialog was already shown today.
     */
    private void showDailyRateDialog() {
        if (!AppPrefs.getInstance().getBoolean("NEED_TO_RATE", false)
                && !bbase.ads().isShowing()

                && AppPrefs.getInstance().getBoolean("DAILY_RATE", false)) {

            AppPrefs.getInstance().putBoolean("DAILY_RATE", false);
            AppPrefs.getInstance().putLong("LAST_SHOW_RATE_US", System.currentTimeMillis());
            bbase.rateUs().setTitle(getString(R.string.app_name));
            bbase.rateUs().setOnRateListener(new RateUs.OnRateListener() {
                @Override
                public void onRate(int score) {
                    AppPrefs.getInstance().putBoolean("NEED_TO_RATE", true);
                }
            });

            bbase.rateUs().show(this, "support@mail.example");

            bbase.rateUs().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Fragments are offered the result in tab order, skipping any not attached, and the first
        // that reports it handled stops the loop.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment instanceof BaseFragment && fragment.isAdded()) {
                boolean bHandled = ((BaseFragment) fragment).handleActivityResult(requestCode, resultCode, data);
                if (bHandled) {
                    break;
                }
            }
        }
    }


    /**
     * Supplies the application context, so the presenter never holds the activity itself; as a
     * field initializer it is ready before onCreate uses it.
     */
    ActivityContract.ChildView contextProvider = new ActivityContract.ChildView() {
        @Override
        public Context getContext() {
            return MainActivity.this.getContext().getApplicationContext();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // Querying on every start lets premium state catch up after a purchase made while the
        // activity was stopped.
        registerBilling();

        if (UseCaseFactory.createDailyRecordUseCase().shouldShowDailyShare()) {
            Navigator.getInstance().openDailyWorkoutShare(MainActivity.this
            );
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the achievement red point both ways from the stored achievements, unlike onResume,
     * which can only turn it on.
     */
    public void refreshRedPoint() {
        if (hasNewAchievement()) {
            bottomTabIndicator.setRedPointVisibility(2, true);
        } else {
            bottomTabIndicator.setRedPointVisibility(2, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // initAds runs whatever the grant results, so ad preloading and the usage guide go ahead
        // even when the permission is denied.
        initAds();
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermissions(this, 100, new String[]{Manifest.permission.READ_PHONE_STATE});
        } else {
            initAds();
        }
    }

    private void initAds() {
        bbase.preloader().start(getContext(), true, true, true);

        showUsageGuide();
    }

    private void showUsageGuide() {
        if (bbase.privacy().isSupported()) {
            // The guide is shown only while this preference is false; none of its dialog callbacks
            // act, and the link opens the privacy page.
            if (!AppPrefs.getInstance().getBoolean("privacy_policy_been_chose", false)) {
                bbase.privacy().setButtonBackground(R.drawable.sm_btn_bg_pink_gradual);
                bbase.privacy().showUsageGuide(this, getString(R.string.app_name),
                        true,
                        getString(R.string.sm_usage_guide_desc),
                        new PrivacyCallbacks.DialogCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        }, new PrivacyCallbacks.LinkClickListener() {
                            @Override
                            public void onClick() {
                                CustomTabsHelper.getInstance().openUrl("http://links.example/privacy-policy");
                            }
                        });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumStateChangeEvent(PremiumStateEvent event) {
        Log.d(logTag, "onPremiumStateChangeEvent: " + event.isPremium());

        // Skips the refresh while the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // Reads the stored value rather than the event's, since updateVipState wrote SMSettings
        // before posting.
        isVip = SMSettings.getInstance().isPremium();

        if (workoutsFragment != null && workoutsFragment.isAdded()) {
            workoutsFragment.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRequestChangeTab(ChangeTabEvent event) {
        // Tabs outside 0 to 3 are ignored.
        if (event.getTab() >= 0 && event.getTab() < 4) {
            selectTab(event.getTab());
        }
    }
}
