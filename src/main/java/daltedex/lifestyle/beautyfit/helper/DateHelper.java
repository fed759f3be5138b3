package daltedex.lifestyle.beautyfit.helper;

import com.daltedex.business.utils.DeviceIds;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Local calendar days: start of day, same-day checks and the yyyy/MM/dd day key that records
 * store in currentDay.
 */
public class DateHelper {

    public static long getStartOfDay(long time) {
        return DeviceIds.startOfDay(time);
    }

    public static boolean isSameDay(long time1, long time2) {
        return getStartOfDay(time1) == getStartOfDay(time2);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd").format(date);
    }
}
