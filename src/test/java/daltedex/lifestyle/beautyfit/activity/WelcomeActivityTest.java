/*
 * Robolectric tests of the splash screen's two exits. In the first, the prefs mark the app as
 * opened before and skip the guide; the ad dialog must then hold the splash back until the dialog
 * is closed and focus returns, after which MainActivity is started. In the second, back is pressed
 * and the splash is destroyed before its time runs out; running the looper four seconds later must
 * start nothing. Each test first calls BusinessFunctionsTest.reset() so state shared in the
 * process does not carry over.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.app.Dialog;
import android.os.Looper;

import com.daltedex.business.BusinessFunctionsTest;
import com.daltedex.business.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** From the second start on, the enter ad shows over the splash, which enters Main once it is closed. */
    @Test
    public void splashEntersMainOnceTheAdIsClosed() {
        BusinessFunctionsTest.reset();
        AppPrefs.getInstance().putBoolean("fist_open_app", false);
        AppPrefs.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Advancing the paused main looper by 1.5 s runs the splash's posted work, which by then
        // has shown the ad dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        ad.dismiss();
        // After the dialog closes, focus coming back to the splash window is the event the test
        // expects to move on to Main.
        splash.windowFocusChanged(true);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashBeforeItsTimeEntersNothing() {
        BusinessFunctionsTest.reset();
        AppPrefs.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Four seconds is well past the splash's wait, so any callback it left posted has had its
        // chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
