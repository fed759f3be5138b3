/*
 * Decides whether morning or bedtime tips should appear from the current hour and the last shown
 * times stored in SMSettings. A singleton tracks which kind was shown in the current cycle.
 * Callers mark a tip shown and then call removeTips, which stores the current time for each marked
 * kind once. resetTips clears the in-memory flags for the next cycle without touching the stored
 * times.
 */
package daltedex.lifestyle.beautyfit.helper;

import android.text.TextUtils;
import android.util.Log;

import daltedex.lifestyle.beautyfit.SMSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TipsManager {

    private boolean morningShown;
    private boolean bedtimeShown;
    private boolean shouldRemove;

    private static TipsManager instance;

    public static final String TAG = TipsManager.class.getSimpleName();

    private TipsManager() {
        morningShown = false;
        bedtimeShown = false;
        shouldRemove = false;
    }

    public static TipsManager getInstance() {
        if (instance == null) {
            instance = new TipsManager();
        }

        return instance;
    }

    public static boolean isMorningTime() {
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Morning covers 04:00 to 08:59 in the device's local time.
        return hour >= 4 && hour < 9;
    }

    public static boolean isBedtime() {
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Bedtime spans midnight, from 21:00 to 23:59 and from 00:00 to 01:59; the hour >= 0 test
        // is always true.
        return (hour >= 21 && hour <= 23) || (hour >= 0 && hour < 2);
    }

    public static String getTipsType() {
        if (isMorningTime()) {
            return "morning_wake_up";
        } else if (isBedtime()) {
            return "before_sleep_stretch";
        }

        // Outside both windows there is no tip type, so null is returned.
        return null;
    }

    public static boolean shouldShowMorningTips() {
        return isMorningTime() && !morningTipsShownToday();
    }

    public static boolean shouldShowBedtimeTips() {
        return isBedtime() && !bedtimeTipsShownToday();
    }

    private static boolean morningTipsShownToday() {
        final Date lastMorningTips = new Date(SMSettings.getInstance().getLastMorningTipsTime());
        boolean result = isSameDay(lastMorningTips);
        Log.d(TAG, "morningTipsHasShownToday:" + result);
        return result;
    }

    private static boolean bedtimeTipsShownToday() {
        final Date lastBedtimeTips = new Date(SMSettings.getInstance().getLastBedtimeTipsTime());
        boolean result = isSameDay(lastBedtimeTips);
        Log.d(TAG, "bedtimeTipsHasShownToday:" + result);
        return result;
    }

    private static boolean isSameDay(Date lastTipsShownTime) {
        // Compares calendar dates in the default time zone, so bedtime tips recorded at 23:30
        // count as a different day by 00:30 and may show again.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        final String lastShownString = format.format(lastTipsShownTime);
        final String nowString = format.format(Calendar.getInstance().getTime());
        return TextUtils.equals(lastShownString, nowString);
    }

    public void markMorningTipsShown() {
        Log.d(TAG, "morningTipsShown");
        morningShown = true;
    }

    public void markBedtimeTipsShown() {
        Log.d(TAG, "bedtimeTipsShown");
        bedtimeShown = true;
    }

    public boolean shouldRemoveTips() {
        Log.d(TAG, "isShouldRemoveTips:" + shouldRemove);
        return shouldRemove;
    }

    public void removeTips() {
        // Persists only once per cycle, and only after at least one tip was marked shown; later
        // calls do nothing until resetTips clears shouldRemove.
        if ((morningShown || bedtimeShown) && !shouldRemove) {
            shouldRemove = true;
            savePref();
        }
    }

    public void resetTips() {
        shouldRemove = false;
        morningShown = false;
        bedtimeShown = false;
    }

    private void savePref() {
        Log.d(TAG, "updatePref called morning shown: " + morningShown + "; bedtime shown: " + bedtimeShown);
        final SMSettings settings = SMSettings.getInstance();
        final long currentTime = Calendar.getInstance().getTime().getTime();
        // Both kinds get the same timestamp when both were marked.
        if (morningShown) {
            settings.setLastMorningTipsTime(currentTime);
        }
        if (bedtimeShown) {
            settings.setLastBedtimeTipsTime(currentTime);
        }
    }
}
