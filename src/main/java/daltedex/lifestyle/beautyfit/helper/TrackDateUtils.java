package daltedex.lifestyle.beautyfit.helper;

import android.text.TextUtils;

import daltedex.lifestyle.beautyfit.model.SMRecord;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Day keys (yyyy/MM/dd, see DateHelper.formatDate), weeks from Sunday to Saturday, and the
 * labels of the track chart ("Mar 5", "Mar", "Mar 1-Mar 7").
 */
public class TrackDateUtils {

    /** Every day key from the earliest record's day up to today, oldest first. */
    public static String[] getDays() {
        String today = DateHelper.formatDate(new Date());
        String first = today;
        for (SMRecord record : TrackRecordQuery.queryAll()) {
            String key = toDayKey(record.getCurrentDay());
            if (parse(key, "yyyy/M/d") != null && key.compareTo(first) < 0) {
                first = key;
            }
        }
        ArrayList<String> days = new ArrayList<>();
        Calendar cal = parse(first, "yyyy/M/d");
        for (String key = first; key.compareTo(today) <= 0; key = DateHelper.formatDate(cal.getTime())) {
            days.add(key);
            cal.add(Calendar.DATE, 1);
        }
        return days.toArray(new String[0]);
    }

    /** The zero-padded key of a day written as yyyy/M/d; other text is returned as it is. */
    public static String toDayKey(String day) {
        Calendar cal = parse(day, "yyyy/M/d");
        return cal == null ? day : DateHelper.formatDate(cal.getTime());
    }

    public static String getMonthName(int month) {
        return new DateFormatSymbols().getShortMonths()[month - 1];
    }

    public static String formatDayLabel(String day) {
        Calendar cal = parse(day, "yyyy/M/d");
        return cal == null ? day : getMonthName(cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.DATE);
    }

    /** A month key yyyy/MM as its month name. */
    public static String formatMonthLabel(String month) {
        Calendar cal = parse(month, "yyyy/M");
        return cal == null ? month : getMonthName(cal.get(Calendar.MONTH) + 1);
    }

    /** A range "first-last" of day keys as "Mar 1-Mar 7". */
    public static String formatWeekLabel(String range) {
        String[] ends = range.split("-");
        return formatDayLabel(ends[0]) + "-" + formatDayLabel(ends[ends.length - 1]);
    }

    /** The text over the chart for the selected bar's label. */
    public static String formatKcalLabel(String label) {
        return label == null ? "" : label;
    }

    public static String getWeekStart(String day) {
        return weekDay(day, Calendar.SUNDAY);
    }

    public static String getWeekEnd(String day) {
        return weekDay(day, Calendar.SATURDAY);
    }

    public static boolean isSameWeek(String day1, String day2) {
        return TextUtils.equals(getWeekStart(day1), getWeekStart(day2));
    }

    private static String weekDay(String day, int dayOfWeek) {
        Calendar cal = parse(day, "yyyy/M/d");
        if (cal == null) {
            return day;
        }
        cal.add(Calendar.DATE, dayOfWeek - cal.get(Calendar.DAY_OF_WEEK));
        return DateHelper.formatDate(cal.getTime());
    }

    private static Calendar parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(text));
            return cal;
        } catch (ParseException e) {
            return null;
        }
    }
}
