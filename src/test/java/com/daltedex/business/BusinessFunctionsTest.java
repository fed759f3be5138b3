/*
 * Tests of the business layer against a ReplacementServer that ServerApp starts before the app's
 * own onCreate. ServerApp writes the stub config, with fixed edits, into a temporary directory,
 * starts the server on a free port and stores its address under server_host, so the app's first
 * requests already go to it. Tests then change what the server serves through writeConfig. After
 * each test, reset drops the static singletons, and await lets background work finish by polling
 * with real sleeps while running the main looper.
 */
package com.daltedex.business;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.cynoza.service.CompatService;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.func.abtest.AbTestManagerImpl;
import com.daltedex.business.func.noah.activation.Activator;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.business.func.upgrade.UpgradeConfig;
import com.daltedex.business.func.upgrade.UpgradeGuideActivity;
import com.daltedex.business.utils.AppPrefs;
import com.daltedex.tark.abtest.AbTestGroup;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import daltedex.lifestyle.beautyfit.CApplication;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.BaseHttpDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business functions against the replacement server, which the app finds from its start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BusinessFunctionsTest.ServerApp.class)
public class BusinessFunctionsTest {
    static File dir;
    static HttpServer server;

    /** The app on a cold start: no singleton of an earlier test's app is left. */
    public static class ColdApp extends CApplication {
        @Override
        public void onCreate() {
            reset();
            super.onCreate();
        }
    }

    @After
    public void coldStartNext() {
        reset();
    }

    /** Drops the singletons an app leaves behind. */
    public static void reset() {
        // Each pair is a class and the name of a static field that is set to null; a renamed field
        // fails with a RuntimeException.
        CApplication.oldUser = false;
        for (Object[] singleton : new Object[][]{{Activator.class, "instance"}, {AbTestManagerImpl.class, "INSTANCE"},
                {SwitchConfigManagerImpl.class, "instance"}, {SMDataHelper.class, "instance"}, {SMDataHelper.class, "database"}}) {
            try {
                Field f = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app, with the replacement server (A/B type 2, a forced upgrade offer) set up before it starts. */
    public static class ServerApp extends ColdApp {
        @Override
        public void onCreate() {
            try {
                dir = Files.createTempDirectory("server").toFile();
                // With from equal to to, only the fixed edits in writeConfig apply.
                writeConfig("\"on_sale\": true", "\"on_sale\": true");
                server = ReplacementServer.start(0, dir);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("server_host", "http://localhost:" + server.getAddress().getPort()).commit();
            super.onCreate();
        }
    }

    static void writeConfig(String from, String to) throws Exception {
        // Literal string replacements on the stub file, which is read relative to the working
        // directory: the A/B entry's type 1 becomes 2, and the upgrade block becomes an
        // upgradable, forced offer (maxVersion 2, forceVersion 1). The text 1|day becomes 1|0, and
        // in the sw142 entry the text from becomes to. A pattern that no longer matches leaves
        // that part unchanged without any error.
        String config = new String(Files.readAllBytes(new File("stubs/server/config.json").toPath()))
                .replace("{\"type\": 1}", "{\"type\": 2}").replace("\"upgradable\": false, \"maxVersion\": 1, \"forced\": false, \"forceVersion\": 0",
                        "\"upgradable\": true, \"maxVersion\": 2, \"forced\": true, \"forceVersion\": 1").replace("1|day", "1|0")
                .replace("{\"type\": \"sw142\", " + from, "{\"type\": \"sw142\", " + to);
        Files.write(new File(dir, "config.json").toPath(), config.getBytes());
    }

    /** Runs the main looper, giving other threads real time, until done (for at most about 5 s). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // 500 rounds of a 10 ms sleep give the bound of about 5 s; the assert fails the test
            // when done never turns true.
            assertTrue(i < 500);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling after each sleep delivers whatever the other threads posted to the main
            // looper before done is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void switchFlippedOnTheServerTurnsAdsOffAfterAFetch() throws Exception {
        assertTrue(SMSettings.getInstance().isAdsOpen("sw142"));
        writeConfig("\"on_sale\": true", "\"on_sale\": false");
        // A minute of looper time lets the app's timed switch fetch fire against the changed
        // config.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await(() -> !SMSettings.getInstance().isAdsOpen("sw142"));
        // the server's time stamp, not the config version 1, goes with the next request
        assertTrue(AppPrefs.getInstance().getLong("switch_last_request_time_stamp", 0L) > 1);
        // With the server stopped, the next fetch fails, and the switch must keep the value it
        // last fetched.
        server.stop(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Waits for the config time stamp to move past 1 before checking that sw142 stays off.
        await(() -> AppPrefs.getInstance().getLong("switch_last_request_config_time", 0L) > 1);
        assertFalse(SMSettings.getInstance().isAdsOpen("sw142"));
        assertTrue(SMSettings.getInstance().isAdsOpen("sw140"));
        // Premium closes even a switch that the server leaves open; the flag is set back to false
        // afterwards.
        SMSettings.getInstance().setPremium(true);
        assertFalse(SMSettings.getInstance().isAdsOpen("sw140"));
        SMSettings.getInstance().setPremium(false);
    }

    @Test
    public void abTestValueComesFromTheServer() throws Exception {
        AbTestGroup group = new AbTestGroup("type", 0);
        // The first call starts the fetch; await repeats it until the value 2 from the edited
        // config comes back.
        bbase.abTest().getValue("SDK_js_clean_up", group, 1);
        await(() -> bbase.abTest().getValue("SDK_js_clean_up", group, 1) == 2);
    }

    @Test
    public void upgradeGuideOpensForANewerVersionAndForcedBlocksBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] guide = new Intent[1];
        // The forced upgrade offer in the edited config makes the app start an activity by itself;
        // each poll takes the next one started.
        await(() -> (guide[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(UpgradeGuideActivity.class.getName(), guide[0].getComponent().getClassName());
        ActivityController<UpgradeGuideActivity> controller = Robolectric.buildActivity(UpgradeGuideActivity.class, guide[0]).setup();
        UpgradeGuideActivity activity = controller.get();
        // A forced offer hides the close button, and neither back nor the update button finishes
        // the screen.
        assertEquals(View.GONE, activity.findViewById(R.id.close).getVisibility());
        activity.onBackPressed();
        activity.findViewById(R.id.update).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // a second offer whose info text and extra are missing replaces the first
        UpgradeConfig bare = new Gson().fromJson("{\"forced\": true, \"forceVersion\": 1}", UpgradeConfig.class);
        // newIntent delivers the bare config to the running activity, which must still hide close.
        controller.newIntent(new Intent().putExtra("upgrade_config", bare));
        assertEquals(View.GONE, activity.findViewById(R.id.close).getVisibility());
    }

    @Test
    public void activationTokenIsStoredAndSentAsTheCookieWhenLoggedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivationHelper.isActivated(app);
        await(() -> !AppPrefs.getInstance().getString(SettingId.ACTIVATE_TOKEN, "").isEmpty());
        String cookie = new BaseHttpDao() {
            String cookie() {
                // The subclass calls newRequestBuilder with an empty parameter map and reads the
                // Cookie header the request would carry.
                return newRequestBuilder("http://localhost/", new HashMap<>()).build().header("Cookie");
            }
        }.cookie();
        assertEquals("auth_token=" + AppPrefs.getInstance().getString(SettingId.ACTIVATE_TOKEN), cookie);
    }

    @Test
    public void retentionEventIsRecordedAtItsDay() {
        AppPrefs prefs = AppPrefs.getInstance();
        assertTrue(prefs.getBoolean("CATEGORY_RETENTION_REPORTED", "af_retention_day_0", false));
        // Three days and one second after install, with the next active time set to 0, the
        // foreground call should report day 3 only, not day 1.
        prefs.putLong("FIRST_INSTALL_TIME", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 1000);
        prefs.putLong("APPSFLYER_NEXT_ACTIVE_TIME", 0L);
        bbase.appsflyer().onAppForeground();
        assertTrue(prefs.getBoolean("CATEGORY_RETENTION_REPORTED", "af_retention_day_3", false));
        assertFalse(prefs.getBoolean("CATEGORY_RETENTION_REPORTED", "af_retention_day_1", false));
    }

    @Test
    public void compatServiceIsBound() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bound;
        // Drains the started services until CompatService appears or none are left.
        do {
            bound = shadowOf(app).getNextStartedService();
        } while (bound != null && !CompatService.class.getName().equals(bound.getComponent().getClassName()));
        assertTrue(bound != null && !shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
