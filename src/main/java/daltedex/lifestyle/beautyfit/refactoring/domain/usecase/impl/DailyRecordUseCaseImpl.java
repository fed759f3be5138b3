/*
 * Combines local record storage with preferences to back daily screens. Today's records are
 * queried from the record DAO over a one-day window starting at midnight. Recent searches live in
 * settings as a JSON array string, kept newest first and capped at three. The daily-share prompt
 * is gated by time of day, first-use time, a stored shown-date and today's records. The day count
 * is computed from challenge stats and cached in static fields shared by every instance.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase.impl;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.daltedex.business.utils.AppPrefs;

import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.helper.DateHelper;
import daltedex.lifestyle.beautyfit.helper.RecordStats;
import daltedex.lifestyle.beautyfit.model.SMRecord;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.DaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.RecordDao;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.DailyRecordUseCase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DailyRecordUseCaseImpl implements DailyRecordUseCase {
    private RecordDao recordDao;

    // cache
    private static boolean initialized = false;
    /**
     * Static, so the cache is shared by every instance. A value of -1 means the count has not been
     * computed yet.
     */
    private static int cachedDayCount = -1;

    public DailyRecordUseCaseImpl() {
        // Each instance gets its own record DAO from the factory.
        recordDao = DaoFactory.newRecordDao();
    }

    /**
     * An empty or missing setting gives an empty list. Malformed JSON is logged, and an empty list
     * is returned, because the parse fails before anything is added.
     */
    private List<String> loadRecentSearches() {
        String record = SMSettings.getInstance().getWorkoutRecord();
        List<String> recent = new ArrayList<>();
        if (!TextUtils.isEmpty(record)) {
            try {
                JSONArray recordArray = new JSONArray(record);
                for (int i = 0; i < recordArray.length(); ++i) {
                    recent.add(recordArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return recent;
    }

    @Override
    public void addRecentSearch(String searchKeyword) {
        // A null or empty keyword changes nothing, not even the pending flag.
        if (!TextUtils.isEmpty(searchKeyword)) {
            SMSettings.getInstance().setPendingFlag(true);

            List<String> recent = loadRecentSearches();
            // Removing the keyword before inserting it at the front keeps entries unique and
            // newest first. For example, adding b to [a, b, c] gives [b, a, c], while adding d
            // gives [d, a, b, c], which is then cut to [d, a, b].
            recent.remove(searchKeyword);
            recent.add(0, searchKeyword);
            if (recent.size() > 3) {
                recent = recent.subList(0, 3);
            }
            // save recent search records
            JSONArray array = new JSONArray(recent);
            SMSettings.getInstance().setWorkoutRecord(array.toString());
        }
    }

    public boolean hasTodayRecords() {
        // The window runs from the start of today to exactly one day later.
        long startTime = DateHelper.getStartOfDay(System.currentTimeMillis());
        return recordDao.countBetween(startTime, startTime + DateUtils.DAY_IN_MILLIS) > 0;
    }

    @Override
    public ArrayList<SMRecord> getTodayRecords() {
        long startTime = DateHelper.getStartOfDay(System.currentTimeMillis());
        return recordDao.queryBetween(startTime, startTime + DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public boolean shouldShowDailyShare() {
        // Nothing is shown before 21:00 local time. After that, the prompt needs four things: a
        // recorded first-use time, a day other than the first day of use, no stored shown-date
        // equal to today's formatted date, and at least one record today. The && chain leaves the
        // database count until last.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 21) {
            long startTime = AppPrefs.getInstance().getLong("app_first_use_time", 0L);
            if (startTime > 0
                    && !DateHelper.isSameDay(startTime, System.currentTimeMillis())
                    && !TextUtils.equals(SMSettings.getInstance().getString("key_daily_share_show_day"), DateHelper.formatDate(new Date()))
                    && hasTodayRecords()) {

                return true;
            }
        }
        return false;
    }

    @Override
    public void markDailyShareShown() {
        // Stores today's formatted date, so shouldShowDailyShare returns false for the rest of the
        // day.
        SMSettings.getInstance().saveString("key_daily_share_show_day", DateHelper.formatDate(new Date()));
    }

    @Override
    public int getCachedDayCount() {
        // The count is recomputed only when it was never computed or is negative. After that it
        // stays cached until refreshDayCount is called explicitly.
        if (!initialized || cachedDayCount < 0) {
            refreshDayCount();
        }
        return cachedDayCount;
    }

    @Override
    public void refreshDayCount() {
        int maxPos = RecordStats.getMaxCompletedChallengePos();
        // Clamps maxPos + 1 into the range 0 to 28. For example, maxPos 5 gives 6, maxPos 40 gives
        // 28, and maxPos -3 gives -2, which becomes 0.
        int dayCount = maxPos + 1;
        if (dayCount >= 28) {
            cachedDayCount = 28;
        } else if (dayCount < 0) {
            cachedDayCount = 0;
        } else {
            cachedDayCount = dayCount;
        }
        initialized = true;
    }
}
