/*
 * Runs on each poll to send at most one reminder per calendar day, and only at or after 20:30
 * local time. The once-per-day guard stores the day as yyyyMMdd under the "polling_everyday" key
 * in AppPrefs. A new-achievement notification is shown when one applies. Otherwise an inactivity
 * notification is chosen by whole days since the LAST_ACTIVE_TIME pref.
 */
package daltedex.lifestyle.beautyfit.business;

import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.daemon.PollingListener;
import com.daltedex.business.utils.AppPrefs;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.helper.RecordStats;
import daltedex.lifestyle.beautyfit.notification.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DailyReminderPolling implements PollingListener {

    /**
     * 1000*60*60*24 = 86,400,000, which fits in int arithmetic before being widened to long.
     */
    private long oneDayMillis = 1000 * 60 * 60 * 24;


    @Override
    public void pollingAction() {
        Log.i("BBasePolling", "pollingAction: isVip " + bbase.Ext.getConfig().isVip());
        sendInactivityNotification();


    }

    /**
     * Power-saving changes are ignored, so polling behaves the same either way.
     */
    @Override
    public void onSavePowerChanged(boolean save_power) {

    }

    private void sendInactivityNotification() {

        Calendar cal = Calendar.getInstance();
        int hour_of_day = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Minutes since local midnight; 20:30 gives 20*60+30 = 1230.
        int mins = hour_of_day * 60 + minute;
        bbase.logDebug("aaa", "bbasePollingAction");
        if (mins >= 20 * 60 + 30) {//>=20:30

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String format = sdf.format(new Date());
            // The default "00000000" never matches a real formatted date, so the first evening
            // poll always goes on.
            String date = AppPrefs.getInstance().getString("polling_everyday", "00000000");
            if (date.equals(format)) return;
            // Today is marked as done before any message is chosen. A day with nothing to show (0
            // days inactive, no achievement) is still consumed, and every later poll that day
            // returns at the check above.
            AppPrefs.getInstance().putString("polling_everyday", format);
            // An achievement takes priority, so no inactivity message is shown on that day.
            if (isNewAchievementReached()) {// a new achievement was reached: notify about it
                sendNewAchievementNotification();
            } else {//else send old notification content
                int daysSinceActive = getDaysSinceActive();
                // Thresholds are checked from the highest down, so the largest matching bucket
                // wins. For example, 8 days gives the 7-day text with tag "7", and 0 days shows
                // nothing. Only the 10-day text has the day count formatted into it.
                if (daysSinceActive >= 10)
                    showNotification(bbase.app().getResources().getString(R.string.notification_ten_day_not_alive_title) + " ❤", String.format(bbase.app().getResources().getString(R.string.notification_ten_day_not_alive), daysSinceActive + ""), "10");
                else if (daysSinceActive >= 7)
                    showNotification(bbase.app().getResources().getString(R.string.notification_seven_day_not_alive_title) + " ⚡", bbase.app().getResources().getString(R.string.notification_seven_day_not_alive), "7");
                else if (daysSinceActive >= 5)
                    showNotification(bbase.app().getResources().getString(R.string.notification_five_day_not_alive_title) + " \uD83D\uDE1C", bbase.app().getResources().getString(R.string.notification_five_day_not_alive), "5");
                else if (daysSinceActive >= 3)
                    showNotification(bbase.app().getResources().getString(R.string.notification_three_day_not_alive_title) + " \uD83D\uDC4A", bbase.app().getResources().getString(R.string.notification_three_day_not_alive), "3");
                else if (daysSinceActive >= 1)
                    showNotification(bbase.app().getResources().getString(R.string.notification_one_day_not_alive_title) + " \uD83D\uDEA9", bbase.app().getResources().getString(R.string.notification_one_day_not_alive), "1");

            }
        }
    }

    /**
     * Returns whole days elapsed, truncated; 36 hours gives 1. It returns 0 when no active time
     * was ever stored or when the stored time is in the future.
     */
    private int getDaysSinceActive() {
        long last_enter_time = AppPrefs.getInstance().getLong("LAST_ACTIVE_TIME", 0L);
        if (last_enter_time == 0)
            return 0;
        long duration = System.currentTimeMillis() - last_enter_time;
        if (duration < 0)
            return 0;
        return (int) ((System.currentTimeMillis() - last_enter_time) / oneDayMillis);
    }

    private boolean isNewAchievementReached() {

        // The || short-circuits, so the later RecordStats checks are not called once an earlier
        // one is true.
        return RecordStats.isMilestoneDayReached() || RecordStats.isWorkoutCountReached() || RecordStats.isNewComboReached();
    }

    private void showNotification(String title, String content, String tag) {
        NotificationHelper.showNotification(bbase.app(), title, content, tag);
    }

    private void sendNewAchievementNotification() {
        String title = bbase.app().getResources().getString(R.string.notification_new_achievement_title) + "  \uD83C\uDFC6";
        String content = bbase.app().getResources().getString(R.string.notification_new_achievement);
        NotificationHelper.showNotification(bbase.app(), title, content, "newAch");
    }
}
