package daltedex.lifestyle.beautyfit.helper;

import android.text.TextUtils;

import com.litesuits.orm.db.assit.QueryBuilder;

import daltedex.lifestyle.beautyfit.bean.AchievementType;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.SMAchievement;
import daltedex.lifestyle.beautyfit.model.SMChallenge;
import daltedex.lifestyle.beautyfit.model.SMRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeSet;

/**
 * Figures read from the stored records, challenge days and badges. Workout days are the
 * records' day keys (currentDay).
 */
public class RecordStats {

    public static int getTotalCircuits() {
        int circuits = 0;
        for (SMRecord record : TrackRecordQuery.queryAll()) {
            circuits += Integer.parseInt(record.getCircuits());
        }
        return circuits;
    }

    public static int getCompletedCount(String programId) {
        int count = 0;
        for (SMRecord record : TrackRecordQuery.queryAll()) {
            if (TextUtils.equals(record.getP_id(), programId)) {
                count++;
            }
        }
        return count;
    }

    /** Workouts per day of the current week, index 0 = Sunday. */
    public static int[] getWeeklyDayCounts() {
        int[] counts = new int[7];
        String today = DateHelper.formatDate(new Date());
        for (SMRecord record : TrackRecordQuery.queryAll()) {
            String day = TrackDateUtils.toDayKey(record.getCurrentDay());
            if (day != null && TrackDateUtils.isSameWeek(day, today)) {
                counts[calendar(day).get(Calendar.DAY_OF_WEEK) - 1]++;
            }
        }
        return counts;
    }

    /** The most consecutive workout days. */
    public static int getLongestStreak() {
        int longest = 0;
        int run = 0;
        String expected = null;
        for (String day : workoutDays()) {
            run = day.equals(expected) ? run + 1 : 1;
            longest = Math.max(longest, run);
            expected = shift(day, 1);
        }
        return longest;
    }

    /** The highest day position of the completed challenge days, -1 when there is none. */
    public static int getMaxCompletedChallengePos() {
        int max = -1;
        for (SMChallenge challenge : SMDataHelper.getInstance().getLiteOrm().query(SMChallenge.class)) {
            if (challenge.isComplete()) {
                max = Math.max(max, challenge.getCurPos());
            }
        }
        return max;
    }

    public static int countCompletedAchievementsOfType(String type) {
        int count = 0;
        for (SMAchievement achievement : SMDataHelper.getInstance().getLiteOrm()
                .query(new QueryBuilder<>(SMAchievement.class).whereEquals("type", type))) {
            if (achievement.isComplete) {
                count++;
            }
        }
        return count;
    }

    /** Today's workout made the run of consecutive days reach a combo badge's target. */
    public static boolean isNewComboReached() {
        String day = DateHelper.formatDate(new Date());
        int run = 0;
        TreeSet<String> days = workoutDays();
        while (days.contains(day)) {
            run++;
            day = shift(day, -1);
        }
        return reached("TYPE_COMBOS", run - 1, run);
    }

    /** Today's workout made the number of workout days reach a day badge's target. */
    public static boolean isMilestoneDayReached() {
        TreeSet<String> days = workoutDays();
        int today = days.contains(DateHelper.formatDate(new Date())) ? 1 : 0;
        return reached("TYPE_DAYS", days.size() - today, days.size());
    }

    /** Today's workouts made the number of workouts reach a workout badge's target. */
    public static boolean isWorkoutCountReached() {
        ArrayList<SMRecord> records = TrackRecordQuery.queryAll();
        String today = DateHelper.formatDate(new Date());
        int todayCount = 0;
        for (SMRecord record : records) {
            if (today.equals(TrackDateUtils.toDayKey(record.getCurrentDay()))) {
                todayCount++;
            }
        }
        return reached("TYPE_WORKOUTS", records.size() - todayCount, records.size());
    }

    /** A badge of the type has its target above before and at most now. */
    private static boolean reached(String type, int before, int now) {
        for (Map.Entry<String, String> entry : AchievementType.getAchievementMap().entrySet()) {
            int target = AchievementHelper.getTargetCount(entry.getKey(), type);
            if (entry.getValue().equals(type) && before < target && target <= now) {
                return true;
            }
        }
        return false;
    }

    private static TreeSet<String> workoutDays() {
        TreeSet<String> days = new TreeSet<>();
        for (SMRecord record : TrackRecordQuery.queryAll()) {
            if (!TextUtils.isEmpty(record.getCurrentDay())) {
                days.add(TrackDateUtils.toDayKey(record.getCurrentDay()));
            }
        }
        return days;
    }

    /** The day key a number of days after (or before) the given one. */
    private static String shift(String day, int days) {
        Calendar cal = calendar(day);
        cal.add(Calendar.DATE, days);
        return DateHelper.formatDate(cal.getTime());
    }

    private static Calendar calendar(String day) {
        String[] parts = day.split("/");
        Calendar cal = Calendar.getInstance();
        cal.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        return cal;
    }
}
