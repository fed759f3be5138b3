package daltedex.lifestyle.beautyfit;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.cynoza.service.Api26Compat;
import com.cynoza.service.CompatService;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.MaterialControllerImpl;
import com.daltedex.business.func.noah.NoahCoordinator;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.utils.AppPrefs;
import com.daltedex.colibrow.sharekits.ShareKits;

import daltedex.lifestyle.beautyfit.abtest.AbTestCleanUp;
import daltedex.lifestyle.beautyfit.business.BusinessConfig;
import daltedex.lifestyle.beautyfit.business.DynamicLinkRegistry;
import daltedex.lifestyle.beautyfit.network.NetStateChangeReceiver;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;

/**
 * The application named by the manifest: holds the app context and the start-up flags that the
 * splash reads, and runs the set-up that nothing else starts.
 */
public class CApplication extends Application {

    /** True from the second launch on (set by WelcomeActivity). */
    public static boolean oldUser;
    /** The lock-screen delay read at the splash. */
    public static long lockScreenDelay;

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        bbase.init(this, new BusinessConfig());
        ShareKits.getInstance().setAnalyticsLogger(new EventReporter());
        SMSettings.getInstance().init(this);
        UserManager.getInstance().init(this);
        recordFirstUse();
        MaterialControllerImpl.register();
        bbase.hades().init();
        SwitchConfigManagerImpl.init();
        bbase.switchConfig().startFetching();
        AbTestCleanUp.registerAbTestListener();
        NoahCoordinator.register();
        DynamicLinkRegistry.registerDeepLinks();
        NetStateChangeReceiver.register(this);
        bbase.appsflyer().start();
        bbase.appsflyer().onAppForeground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new Api26Compat().startService(this, CompatService.class);
        }
        // The set-up is complete: ads load from here on once the device is activated.
        bbase.initManager.setStatus(bbase.BBaseInitStatus.COMPLETE);
    }

    /** The first run's time, under the names its readers use (daily share, AppsFlyer retention). */
    private void recordFirstUse() {
        long now = System.currentTimeMillis();
        for (String key : new String[]{"app_first_use_time", "FIRST_INSTALL_TIME"}) {
            if (AppPrefs.getInstance().getLong(key, 0L) == 0L) {
                AppPrefs.getInstance().putLong(key, now);
            }
        }
    }
}
