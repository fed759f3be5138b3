/*
 * Runs app activation through the Eden library and keeps the resulting token in AppPrefs. On first
 * construction after a version change, it moves the current token into the old-token slot, clears
 * the current token and both upgrade flags, then installs EdenConfigProvider as Eden's assist.
 * activate() starts doActivate on a new thread unless a run is already marked active. The
 * library's token response reaches handleToken, which parses the token, records upgrade usage
 * events, saves the version and token on a first activation or an upgrade with a new token, and
 * notifies listeners. The activating flag is cleared by the activate result or 3000 ms after a
 * token arrives.
 */
package com.daltedex.business.func.noah.activation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatingConfig;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.AppPrefs;
import com.daltedex.eden.ActivateListener;
import com.daltedex.eden.ActivateType;
import com.daltedex.eden.Eden;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.util.ArrayList;

public class Activator {
    private static Activator instance;
    private Context appContext;
    private ArrayList<ActivationListener> listeners = new ArrayList<>();
    private ActivationDelegate delegate;
    /**
     * Guards against overlapping runs. It is set in activate() and cleared by the activate result
     * callback or by resetActivatingTask.
     */
    private boolean activating = false;
    /**
     * AppPrefs flags that keep each upgrade usage event to one record. The constructor resets them
     * on a version change.
     */
    private static String tokenEqualKey = "recorded_token_equal_state";
    private static String upgradeSuccessKey = "recorded_upgrade_activator_success";

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so the
     * first getInstance call must come from a thread that has one.
     */
    Handler handler = new Handler();
    Runnable resetActivatingTask = new Runnable() {

        @Override
        public void run() {
            activating = false;
        }
    };

    /**
     * Only the first call's context is used, and only its application context is kept.
     */
    public static synchronized Activator getInstance(Context context) {
        if (instance == null) {
            instance = new Activator(context);
        }
        return instance;
    }

    /**
     * Duplicates by equals() are ignored, so a listener is notified once per token.
     */
    public void addListener(ActivationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivationListener listener) {
        listeners.remove(listener);
    }

    private Activator(Context context) {
        appContext = context.getApplicationContext();
        if (ActivationHelper.isVersionChanged(appContext)) {
            String originaltoken = AppPrefs.getInstance(appContext).getString(SettingId.ACTIVATE_TOKEN);
            String originalOldToken = AppPrefs.getInstance(appContext).getString(SettingId.ACTIVATE_OLD_TOKEN);
            // The token is copied only when the old slot is empty. An old token already saved by
            // an earlier upgrade that never completed is therefore kept.
            if (!TextUtils.isEmpty(originaltoken) && TextUtils.isEmpty(originalOldToken)) {
                AppPrefs.getInstance().putString(SettingId.ACTIVATE_OLD_TOKEN, originaltoken);
            }
            // With the token cleared, ActivationHelper.isActivated sees no token and starts
            // activation.
            AppPrefs.getInstance().putString(SettingId.ACTIVATE_TOKEN, null);
            AppPrefs.getInstance().putBoolean(tokenEqualKey, false);
            AppPrefs.getInstance().putBoolean(upgradeSuccessKey, false);
        }
        initialize(appContext);
    }

    private void initialize(Context context) {
        initEden(context);
    }

    private void initEden(Context context) {
        bbase.logWithTag("vztest", "initEden1");
        EdenConfigProvider configProvider = new EdenConfigProvider(context);
        Eden.setAssist(configProvider);
        bbase.logWithTag("vztest", "initEden2"+configProvider);
        bbase.logWithTag("vztest", "initEden3"+Eden.getAssist());
        bbase.logWithTag("vztest", "initEden4"+Eden.getState());
    }

    /**
     * The synchronized check-and-set ensures concurrent callers start at most one run. Without a
     * delegate, the work runs on a new thread so the caller is not blocked.
     */
    public synchronized void activate() {
        if (activating) {
            bbase.log("Activator->activate isActivating return");
            return;
        }
        activating = true;
        if (delegate != null) {
            bbase.log("Activator->activate with delegate");
            delegate.setDelegate(new ActivationDelegate.DelegateCallback() {
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doActivate();
                }
            }).start();
        }
    }

    private void doActivate() {
        bbase.log("Activator->activate start");
        // The activate type is derived from the old-token slot and must be set before Eden
        // initializes.
        Eden.setActivateType(getActivateType(), appContext);
        Eden.initialize(appContext, new ActivateListener() {
            @Override
            public void onActivateResult(boolean b) {
                bbase.log("Activator->activate onActivateResult ->"+b);
                // Init status becomes COMPLETE whatever the result.
                bbase.initManager.setStatus(bbase.BBaseInitStatus.COMPLETE);
                if (b) {
                    try {
                        ServerLocator.setActivated(true);
                    } catch (Exception e) {
                        // If marking the locator activated throws, the locator is initialized with
                        // a fresh config and the mark is retried.
                        ServerLocator.init(new ServerLocatingConfig());
                        ServerLocator.setActivated(true);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onActivateResponse(String token) {}
        });
        Eden.activate(appContext, new ActivateListener() {
            @Override
            public void onActivateResult(boolean b) {
                activating = false;
                bbase.log("Activator->onActivateResult   "+b);
            }

            @Override
            public void onActivateResponse(String token) {
                handleToken(token);
            }
        });
    }

    private synchronized void handleToken(String response) {
        // Clears the activating flag 3000 ms after any token arrives, independent of
        // onActivateResult.
        handler.postDelayed(resetActivatingTask, 3000);
        String token = parseAuthToken(response);
        String oldToken = AppPrefs.getInstance(appContext).getString(SettingId.ACTIVATE_OLD_TOKEN);

        // During an upgrade, a token equal to the pre-upgrade token is recorded once.
        // isVersionChanged stays true until LAST_ACTIVATE_VERSION is written below.
        if (!AppPrefs.getInstance().getBoolean(tokenEqualKey, false)
                && ActivationHelper.isVersionChanged(appContext)
                && !TextUtils.isEmpty(oldToken)) {
            if (oldToken.equals(token)) {
                bbase.usage().record("/B/TOKEN_EQUAL_WHEN_UPGRADE");
                AppPrefs.getInstance().putBoolean(tokenEqualKey, true);
            }
        }
        if (!AppPrefs.getInstance().getBoolean(upgradeSuccessKey, false)
                && !TextUtils.isEmpty(oldToken)
                && !oldToken.equals(token)) {
            // A differing token after an equal one was seen is recorded once.
            if (AppPrefs.getInstance().getBoolean(tokenEqualKey, false)) {
                bbase.usage().record("/B/TOKEN_EQUAL_BEFORE_ACTIVATOR_SUCCESS");
                AppPrefs.getInstance().putBoolean(upgradeSuccessKey, true);
            }
        }
        // 首次激活，或升级后拿到了新的token
        if (TextUtils.isEmpty(oldToken)
                || (ActivationHelper.isVersionChanged(appContext) && !oldToken.equals(token))) {
            // Saving the version makes isVersionChanged false afterwards. Writing the token to
            // both slots means the next upgrade compares against it. Example: old "a", new "b"
            // after an upgrade stores "b" twice. A failed package lookup saves version 0.
            int version = 0;
            try {
                version = appContext.getPackageManager().getPackageInfo(bbase.app().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            bbase.log("Activator->activate activateFinished version ->"+version);
            AppPrefs.getInstance(appContext).putInt(SettingId.LAST_ACTIVATE_VERSION, version);
            AppPrefs.getInstance(appContext).putString(SettingId.ACTIVATE_TOKEN, token);
            AppPrefs.getInstance(appContext).putString(SettingId.ACTIVATE_OLD_TOKEN, token);
            bbase.log("Activator->activate activateFinished SettingId.ACTIVATE_TOKEN ->"+SettingId.ACTIVATE_OLD_TOKEN);
            bbase.log("Activator->activate activateFinished token ->"+(TextUtils.isEmpty(token) ? "" : "***"));
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            // Each non-null listener receives the new token.
            for (int i = 0; i < listeners.size(); i++) {
                ActivationListener listener = listeners.get(i);
                if (listener != null) {
                    bbase.log("Activator->activate onTokenAvailable listener -> " + listener.getClass().getName());
                    listener.onTokenAvailable(token);
                }
            }
        }
    }

    /**
     * Splits on ';' and then on '=' and returns the trimmed value of the first auth_token key. A
     * null response returns "", and if no key is found the whole response is returned unchanged.
     * Example: "uid=7; auth_token = abc ;x=1" yields "abc". "auth_token=" is skipped because split
     * drops the trailing empty part, and "auth_token=a=b" yields "a".
     */
    private String parseAuthToken(String response) {
        if (response == null) {
            return "";
        }
        String auth_token = response;
        // 分号，等号
        String[] pairs = auth_token.split(";");
        if (pairs != null) {
            for (String p : pairs) {
                if (p == null) {
                    continue;
                }
                String[] s = p.split("=");
                if (s == null || s.length <= 1) {
                    continue;
                }
                String k = s[0].trim(); //去掉头尾空格
                String v = s[1].trim();
                if ("auth_token".equals(k)) {
                    auth_token = v;
                    break;
                }
            }
        }
        return auth_token;
    }

    /**
     * The constructor has moved the token into the old slot on an upgrade, so an upgraded install
     * reports UPGRADE and a fresh install reports NEW.
     */
    private ActivateType getActivateType() {
        String oldToken = AppPrefs.getInstance(appContext).getString(SettingId.ACTIVATE_OLD_TOKEN);
        if(TextUtils.isEmpty(oldToken)){
            return ActivateType.NEW;
        }
        return ActivateType.UPGRADE;
    }

    public boolean isActivating() {
        return activating;
    }

    /**
     * Called from handleToken after a first activation or an upgrade with a new token is saved.
     */
    public interface ActivationListener {
        void onTokenAvailable(String token);
    }
}
