/*
 * Robolectric tests of the main screen. They cover tab switching through the bottom bar, back and
 * the workouts list header; the today-kcal refresh after a saved record; the settings button; and
 * the daily rate dialog shown on touch. idle runs one second of fake main-looper time. assertShown
 * checks that, among the support fragment manager's fragments, only instances of the expected tab
 * are visible. stars digs the rating bar out of the dialog and is reused by SettingsTest.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltedex.business.utils.AppPrefs;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.fragment.AchievementFragment;
import daltedex.lifestyle.beautyfit.fragment.TrackFragment;
import daltedex.lifestyle.beautyfit.model.SMRecord;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.WorkoutsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The workouts tab lists every program and refreshes on REFRESH_FRAGMENT_BROADCAST; the bottom bar,
     * back and the header's ChangeTabEvent swap the tabs; the title's settings button opens settings.
     */
    @Test
    public void tabsSwapAndTheTitleOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView list = main.findViewById(R.id.recyclerView_program);
        // the stats header, each program of workout.json, the ad slot and the footer
        assertEquals(SMDataHelper.getInstance().getProgrames().size() + 3, list.getAdapter().getItemCount());
        assertShown(main, WorkoutsFragment.class);

        // a finished workout (ExerciseDoneActivity) saves its record and asks the tab to refresh
        TextView todayKcal = main.findViewById(R.id.tv_today_kcal);
        // The figure before the record is the baseline; the refresh must add exactly the saved 50
        // kcal to it.
        int before = Integer.parseInt(todayKcal.getText().toString());
        SMRecord record = new SMRecord();
        record.setCircuits("1");
        record.setKcal("50");
        record.setEndTime(System.currentTimeMillis());
        SMDataHelper.getInstance().getLiteOrm().save(record);
        // The broadcast alone triggers the refresh; idling the looper lets the receiver and the
        // update run.
        main.sendBroadcast(new Intent("REFRESH_FRAGMENT_BROADCAST"));
        idle();
        assertEquals(before + 50, Integer.parseInt(todayKcal.getText().toString()));

        ((ViewGroup) main.findViewById(R.id.view_act_main_bottomBar)).getChildAt(2).performClick();
        idle();
        assertShown(main, AchievementFragment.class);
        // From the achievements tab, back returns to the workouts tab instead of leaving the
        // activity.
        main.onBackPressed();
        idle();
        assertShown(main, WorkoutsFragment.class);

        // The list's first child is the stats header; tapping it switches to the track tab.
        list.getChildAt(0).performClick();
        idle();
        assertShown(main, TrackFragment.class);

        main.findViewById(R.id.tv_home_title_settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A touch brings the rate dialog once a day, not on a new install; once rated it stops. */
    @Test
    public void touchShowsTheDailyRateDialog() {
        // Clears the static new-install flag and dates the last rate prompt exactly one day back,
        // so the daily dialog is due.
        WelcomeActivity.isNewInstall = false;
        AppPrefs.getInstance().putLong("LAST_SHOW_RATE_US", System.currentTimeMillis() - 86400000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A single ACTION_UP at the origin is the touch that brings up the dialog.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        idle();
        RatingBar stars = stars(rate);
        View box = (View) stars.getParent();
        assertTrue(stars.getWidth() > 0 && stars.getWidth() < box.getWidth()); // five stars, not a row across the dialog
        stars.setRating(5);
        // Drops earlier intents so the next one read is the store link started by the positive
        // button.
        shadowOf(main).clearNextStartedActivities();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A five-star rating sets NEED_TO_RATE and opens the app's market page.
        assertTrue(AppPrefs.getInstance().getBoolean("NEED_TO_RATE", false));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // A second touch shows no new dialog: the latest dialog is still the same instance.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    /** The rate dialog's star bar, in its own container in the dialog's custom panel. */
    static RatingBar stars(AlertDialog rate) {
        // Walks from the custom panel to its first child container, then to that container's first
        // child. Any change to the dialog's layout breaks this chain with a cast or null failure.
        return (RatingBar) ((ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
    }

    private static void idle() {
        // Runs every main-looper task due within one second of fake time, such as fragment
        // transactions and posted refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertShown(MainActivity main, Class<?> tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Each fragment's visibility must equal whether it is an instance of tab, so a hidden
            // expected tab fails as well as a visible wrong one; the simple name labels the
            // failure.
            assertEquals(fragment.getClass().getSimpleName(), tab.isInstance(fragment), fragment.isVisible());
        }
    }
}
