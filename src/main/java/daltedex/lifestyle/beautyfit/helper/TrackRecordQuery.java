/*
 * Selects stored records whose day key falls in one day, a week range or a month. Every record is
 * loaded and its day key is compared as a string. Each query reduces to an inclusive first and
 * last key, which between handles.
 */
package daltedex.lifestyle.beautyfit.helper;

import android.text.TextUtils;

import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.SMRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The records listed under the track chart, chosen by their day key (currentDay).
 */
public class TrackRecordQuery {

    public static ArrayList<SMRecord> queryAll() {
        return SMDataHelper.getInstance().getLiteOrm().query(SMRecord.class);
    }

    public static ArrayList<SMRecord> queryByDay(String day) {
        // A single day is a range whose two ends are the same key.
        return between(day, day);
    }

    /** A range "first-last" of day keys; empty for the current week. */
    public static ArrayList<SMRecord> queryByWeek(String range) {
        if (TextUtils.isEmpty(range)) {
            String today = DateHelper.formatDate(new Date());
            range = TrackDateUtils.getWeekStart(today) + "-" + TrackDateUtils.getWeekEnd(today);
        }
        // The first and last pieces after splitting on "-" are the ends, since day keys use
        // slashes and hold no dash.
        String[] ends = range.split("-");
        return between(ends[0], ends[ends.length - 1]);
    }

    /** A month key yyyy/MM; empty for the current month. */
    public static ArrayList<SMRecord> queryByMonth(String month) {
        if (TextUtils.isEmpty(month)) {
            month = new SimpleDateFormat("yyyy/MM").format(new Date());
        }
        // Day 31 is the upper end for every month. For a shorter month, that key fails strict
        // parsing and stays as written, but it still sorts after the month's real last day, so
        // that day is included.
        return between(month + "/01", month + "/31");
    }

    private static ArrayList<SMRecord> between(String first, String last) {
        // Ends that don't parse as yyyy/M/d are kept as given and still act as string bounds.
        first = TrackDateUtils.toDayKey(first);
        last = TrackDateUtils.toDayKey(last);
        ArrayList<SMRecord> list = new ArrayList<>();
        for (SMRecord record : queryAll()) {
            String day = TrackDateUtils.toDayKey(record.getCurrentDay());
            // Zero-padded keys make string order match date order, and records with a null day are
            // left out.
            if (day != null && day.compareTo(first) >= 0 && day.compareTo(last) <= 0) {
                list.add(record);
            }
        }
        return list;
    }
}
