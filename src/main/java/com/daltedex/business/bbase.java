/*
 * Keeps the business layer's state in static fields and hands it out through getters, several of
 * which are aliases for one object. init() must run first: it stores the context, the app's config
 * and the debug flag, loads the account config and resets the init status to NONE. The ad
 * controller and the switch-config, A/B-test and AppsFlyer managers reach their fields only
 * through Registry, so they are null until they register. InitManager.setStatus(COMPLETE) tells
 * the Registry's waiting listeners and refreshes the NoahCallbacks. A main-thread handler polls
 * every fifteen minutes: it asks the switch config again and calls the app's polling listener.
 */
package com.daltedex.business;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.util.Log;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.config.AppConfig;
import com.daltedex.business.daemon.PollingListener;
import com.daltedex.business.func.abtest.AbTestManager;
import com.daltedex.business.func.abtest.AbTestManagerImpl;
import com.daltedex.business.func.appsflyer.AppsflyerManager;
import com.daltedex.business.func.appsflyer.AppsflyerStatus;
import com.daltedex.business.func.firebase.dynamiclink.DynamicLinkManager;
import com.daltedex.business.func.hades.MaterialController;
import com.daltedex.business.func.hades.PopupCache;
import com.daltedex.business.func.noah.NoahCallback;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.business.func.noah.presentation.NoahPresentation;
import com.daltedex.business.func.privacy.PrivacyManager;
import com.daltedex.business.func.rate.RateUs;
import com.daltedex.business.func.switchconfig.SwitchConfigManager;
import com.daltedex.business.func.upgrade.UpgradeManagerImpl;
import com.daltedex.business.func.usage.Usage;
import com.daltedex.business.utils.ChannelHelper;
import com.daltedex.business.utils.DeviceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The business layer's facade: the app's context, logging, and each service (usage recorder,
 * account config, ads, switch config, A/B tests, AppsFlyer, rate, privacy) under the names its
 * callers use. init() sets it up for the app.
 */
public class bbase {
    /**
     * 15 × 60 × 1000 = 900000 ms, both the delay before the first poll and the gap between polls.
     */
    private static final long POLLING_INTERVAL = 15 * 60 * 1000L;
    private static final String TAG = "bbase";

    /**
     * Set by init(); every context getter returns this field, so they all give null before init.
     */
    private static Application app;
    private static boolean debug;
    private static AccountConfig accountConfig;
    private static MaterialController materialController;
    private static SwitchConfigManager switchConfigManager;
    private static AbTestManager abTestManager;
    private static AppsflyerManager appsflyerManager;
    /**
     * Created with the class, so these getters never return null, unlike the registered managers
     * above.
     */
    private static final Usage usage = new Usage();
    private static final RateUs rateUs = new RateUs();
    private static final PrivacyManager privacy = new PrivacyManager();
    private static final PopupCache ads = new PopupCache();
    private static final MaterialTracker materialTracker = new MaterialTracker();
    private static final CustomTabs customTabs = new CustomTabs();
    private static final Env env = new Env();
    private static final DynamicLinkManager dynamicLink = new DynamicLinkManager();
    /**
     * Kept so that a repeated init can cancel the loop the previous one started.
     */
    private static Handler pollingHandler;

    /**
     * Public so that services can register and report completion directly.
     */
    public static final Registry registry = new Registry();
    public static final InitManager initManager = new InitManager();

    /**
     * Sets the layer up for the app: its context and config (null while the app gives none), the
     * account config, the A/B tests, AppsFlyer, the presentations, the upgrade check and the polling.
     */
    public static void init(Application application, AppConfig config) {
        app = application;
        // Ext.config is private to Ext but reachable here, because nested members share access
        // with their outer class.
        Ext.config = config;
        // Debug stays false when no config is given; Config.setDebugMode can change it later.
        debug = config != null && config.isDebugMode();
        // Loaded before the services start, since Env.isEnabled, PopupCache.start and
        // secondaryConfig read it.
        accountConfig = AccountConfig.load();
        // A repeated init puts the status back to NONE, so listeners added afterwards wait for the
        // next COMPLETE.
        initManager.status = BBaseInitStatus.NONE;
        // abTest() returns only what Registry.register stored, so a manager has to be registered
        // by the time abTest().init() runs.
        AbTestManagerImpl.install();
        abTest().init();
        AppsflyerStatus.install();
        // Only creates the presentation and registers its activity callbacks; NoahPresentation
        // keeps the instance itself.
        NoahPresentation.getInstance(application);
        new UpgradeManagerImpl(true).requestConfig();
        // With no config there is no polling listener, but the switch-config poll still runs.
        startPolling(config != null ? config.getPollingListener() : null);
    }

    private static void startPolling(final PollingListener listener) {
        // Removes every pending post of the old handler first, so calling init twice leaves one
        // loop, not two.
        if (pollingHandler != null) {
            pollingHandler.removeCallbacksAndMessages(null);
        }
        // Bound to the main looper, so every poll runs on the main thread.
        pollingHandler = new Handler(Looper.getMainLooper());
        pollingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The switch config asks its server again once its interval has passed.
                if (switchConfigManager != null) {
                    switchConfigManager.requestConfig();
                }
                // The listener was captured when polling started; a different one from the app's
                // config is picked up only by the next init.
                if (listener != null) {
                    listener.pollingAction();
                }
                // Reschedules itself, so polls repeat every 900000 ms until the next startPolling
                // removes them.
                pollingHandler.postDelayed(this, POLLING_INTERVAL);
            }
        }, POLLING_INTERVAL);
    }

    /**
     * app(), getApp(), getContext() and getAppContext() all return the same Application, null
     * before init.
     */
    public static Application app() {
        return app;
    }

    public static Application getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static Context getAppContext() {
        return app;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * env(), features() and guard() return the same Env; each name is meant for one of its
     * methods.
     */
    public static Env env() {
        return env;
    }

    public static Env features() {
        return env;
    }

    public static Env guard() {
        return env;
    }

    /**
     * usage() and getAnalytics() return the same recorder.
     */
    public static Usage usage() {
        return usage;
    }

    public static Usage getAnalytics() {
        return usage;
    }

    /**
     * Three aliases for the account config, null before init.
     */
    public static AccountConfig account() {
        return accountConfig;
    }

    public static AccountConfig config() {
        return accountConfig;
    }

    public static AccountConfig getAccountConfig() {
        return accountConfig;
    }

    /**
     * Set only by Registry.registerMaterialController, so null until a controller registers;
     * PopupCache needs one before start().
     */
    public static MaterialController hades() {
        return materialController;
    }

    public static MaterialController getMaterialController() {
        return materialController;
    }

    /**
     * Null until Registry.setSwitchConfigManager; the polling loop checks for that.
     */
    public static SwitchConfigManager switchConfig() {
        return switchConfigManager;
    }

    public static AbTestManager abTest() {
        return abTestManager;
    }

    /**
     * Null until an AppsflyerManager passes through Registry.register.
     */
    public static AppsflyerManager appsflyer() {
        return appsflyerManager;
    }

    public static DynamicLinkManager dynamicLink() {
        return dynamicLink;
    }

    /**
     * ads() and preloader() return one PopupCache, so preloading and handing out share its cache.
     */
    public static PopupCache ads() {
        return ads;
    }

    public static PopupCache preloader() {
        return ads;
    }

    public static MaterialTracker materialTracker() {
        return materialTracker;
    }

    public static MaterialTracker materials() {
        return materialTracker;
    }

    public static RateUs rateUs() {
        return rateUs;
    }

    public static RateUs getRateUs() {
        return rateUs;
    }

    public static PrivacyManager privacy() {
        return privacy;
    }

    public static CustomTabs getCustomTabs() {
        return customTabs;
    }

    /**
     * Builds a new handler on every call; it holds no state.
     */
    public static ActionHandler actionHandler() {
        return new ActionHandler();
    }

    public static BBaseInitStatus getInitStatus() {
        return initManager.status;
    }

    /** The activation token (Eden), "" before activation. */
    public static String token() {
        // A null from ActivationHelper comes back as the empty string, so callers never get null.
        String token = ActivationHelper.getToken(app);
        return token == null ? "" : token;
    }

    public static String getAppToken() {
        return token();
    }

    /**
     * Uses the package name as the tag, so it needs init to have run.
     */
    public static String getAppTag() {
        return app.getPackageName();
    }

    public static String getChannelCode() {
        return ChannelHelper.getChannel(app);
    }

    public static String getGaid() {
        return DeviceIds.getGaid(app);
    }

    /** The app's config version. */
    public static String primaryConfig() {
        // The empty string when the app gave no config.
        return Ext.config == null ? "" : Ext.config.getConfigVersion();
    }

    /** The account's package. */
    public static String secondaryConfig() {
        // Needs init, as the account config is null before it.
        return accountConfig.getPkg();
    }

    /**
     * Each logging helper below writes straight to android.util.Log whatever the debug flag; the
     * one-argument ones use the tag "bbase".
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logWarning(String msg) {
        Log.w(TAG, msg);
    }

    public static void logWarningWithTag(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logVerbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void logTrace(String msg) {
        Log.v(TAG, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * NONE until some service calls InitManager.setStatus(COMPLETE); every init() puts it back to
     * NONE.
     */
    public enum BBaseInitStatus {
        NONE, COMPLETE
    }

    /**
     * Registry calls onReady; nothing in this class calls onNotReady.
     */
    public interface InitListener {
        void onReady();

        void onNotReady();
    }

    /** Where the services register themselves. */
    public static class Registry {
        /**
         * Listeners waiting for COMPLETE, guarded by the list's own lock and emptied once they are
         * told.
         */
        private final List<InitListener> initListeners = new ArrayList<>();

        /**
         * Static, unlike the other methods, and checks each interface on its own, so one object
         * implementing both becomes both managers; objects of any other type are ignored.
         */
        public static void register(Object service) {
            if (service instanceof AbTestManager) {
                abTestManager = (AbTestManager) service;
            }
            if (service instanceof AppsflyerManager) {
                appsflyerManager = (AppsflyerManager) service;
            }
        }

        /**
         * A later call replaces the earlier controller.
         */
        public void registerMaterialController(MaterialController controller) {
            materialController = controller;
        }

        public void setSwitchConfigManager(SwitchConfigManager manager) {
            switchConfigManager = manager;
        }

        /** Told once the layer's init completes (at once if it has). */
        public void addInitListener(InitListener listener) {
            boolean ready;
            // The status check and the add share the lock that notifyReady drains under, and the
            // status is set before the drain, so a listener added around completion is either
            // drained or called below, once.
            synchronized (initListeners) {
                ready = getInitStatus() == BBaseInitStatus.COMPLETE;
                if (!ready) {
                    initListeners.add(listener);
                }
            }
            // onReady runs outside the lock, so listener code never holds it.
            if (ready) {
                listener.onReady();
            }
        }

        private void notifyReady() {
            List<InitListener> listeners;
            synchronized (initListeners) {
                // Copies then clears under the lock and calls outside it, so each waiting listener
                // is told once and may add others while being told.
                listeners = new ArrayList<>(initListeners);
                initListeners.clear();
            }
            for (InitListener listener : listeners) {
                listener.onReady();
            }
        }
    }

    /** The layer's init status; completion tells the init listeners and refreshes the presentations. */
    public static class InitManager {
        /**
         * volatile so that a status set on one thread is seen by getInitStatus on another.
         */
        private volatile BBaseInitStatus status = BBaseInitStatus.NONE;
        /**
         * Unlike the listeners, callbacks stay registered after completion, so each COMPLETE
         * refreshes them again.
         */
        private final List<NoahCallback> callbacks = new ArrayList<>();

        public void addCallback(NoahCallback callback) {
            // A callback equal to one already held is skipped, so it refreshes once per
            // completion.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        /**
         * Setting COMPLETE again repeats both steps: any waiting listeners are told and every
         * callback refreshes again; NONE only changes the status.
         */
        public void setStatus(BBaseInitStatus newStatus) {
            status = newStatus;
            if (newStatus == BBaseInitStatus.COMPLETE) {
                registry.notifyReady();
                // Iterates over a copy, so a callback that adds another during refresh does not
                // disturb the loop.
                for (NoahCallback callback : new ArrayList<>(callbacks)) {
                    callback.refresh();
                }
            }
        }
    }

    /**
     * Changes the debug flag after init; the next init sets it from the config again.
     */
    public static class Config {
        public static void setDebugMode(boolean debugMode) {
            debug = debugMode;
        }
    }

    /**
     * Holds the app's config; only bbase.init assigns it.
     */
    public static class Ext {
        private static AppConfig config;

        public static AppConfig getConfig() {
            return config;
        }
    }

    /** The debug flag (env), the ad features' switch (off for premium users) and the prompts' guard (up while a popup ad shows). */
    public static class Env {
        public boolean isDebug() {
            return debug;
        }

        /**
         * Reads the premium state on every call, so it needs init and follows the app's config as
         * it changes.
         */
        public boolean isEnabled() {
            return !accountConfig.isVip();
        }

        /**
         * True from getCachedMaterial handing out a popup until releaseMaterial of that same one.
         */
        public boolean isBlocked() {
            return ads.isShowing();
        }
    }

    /** Told when material requests finish; the ad SDK's material provider. */
    public static class MaterialTracker implements com.android.utils.hades.a.d {
        /**
         * Records the id under a fixed event name with the usage recorder.
         */
        public void onRequestFinished(int id) {
            usage.record("material_request_finished", id);
        }

        /**
         * Returns this tracker itself, so the SDK and the layer share one object.
         */
        public com.android.utils.hades.a.d getHadesProvider() {
            return this;
        }

        public void release(int count) {
            usage.record("material_release", count);
        }
    }

    /** Opens links in a custom tab built by the app's builder. */
    public static class CustomTabs {
        /**
         * Null until the app sets one; openUrl then uses a default builder.
         */
        private CustomTabsIntent.Builder builder;

        public void setBuilder(CustomTabsIntent.Builder tabsBuilder) {
            builder = tabsBuilder;
        }

        public void openUrl(String url) {
            // Builds a fresh intent on every call, from the app's builder or a new default one.
            CustomTabsIntent intent = (builder != null ? builder : new CustomTabsIntent.Builder()).build();
            // The application context has no task of its own, so starting an activity from it
            // needs NEW_TASK.
            intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.launchUrl(app, Uri.parse(url));
        }
    }

    /** Handles the actions the app hands to the layer (a confirmed logout). */
    public static class ActionHandler {
        /**
         * Writes one debug line under the bbase tag.
         */
        public void handle() {
            log("action handled");
        }
    }
}
