/*
 * Turns a reminder's time and weekday flags into an exact AlarmManager alarm that wakes
 * AlarmReceiver, and cancels such alarms. nextAlarmCalendar works out the date: findNextWeekdayBit
 * picks the next enabled weekday, daysUntilWeekday turns that into a number of days, and
 * carryYear, carryMonth and clampDayOfMonth add those days to today's date.
 * scheduleRepeatNotification separately sets a one-shot NotificationReceiver broadcast 30 minutes
 * ahead.
 */
package daltedex.lifestyle.beautyfit.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.SMReminder;
import daltedex.lifestyle.beautyfit.notification.NotificationReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmScheduler
{
	/**
	 * AlarmReceiver compares the incoming action with this value, so sender and receiver must keep
	 * it identical.
	 */
	protected static final String ALARM_ALERT_ACTION = "daltedex.sevenmins.alarm_alert";
	
	public static void cancelAlarm(Context context, SMReminder r)
	{
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction(ALARM_ALERT_ACTION);
		intent.putExtra("id", r.get_id() + "");
		intent.setClass(context, AlarmReceiver.class);
        // The request code, action and target class match those used in scheduleAlarm, so this
        // PendingIntent matches the one registered there; the extras do not take part in that
        // match.
        PendingIntent pi = PendingIntent.getBroadcast(context, r.get_id(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.cancel(pi);
	}
	
	public static void scheduleAlarm(Context context, SMReminder r)
	{
        bbase.log("执行");
        // Closed reminders are skipped, so no alarm is set and nextalarm is left as it was.
        if (r.isOpen())
        {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String timeStr = sdf.format(r.getNoticeTime());

            // The hour and minute are read by formatting the notice time in the default time zone,
            // for example 07:30 gives hour 7 and minute 30.
            int hour = Integer.parseInt(timeStr.split(":")[0]);
            int minute = Integer.parseInt(timeStr.split(":")[1]);

            // Builds a weekday bitmask with bit 0 for Sunday through bit 6 for Saturday; Monday
            // and Wednesday give 2 + 8 = 10.
            int repeat = 0;
            if (r.isSat())
            {
                repeat += 64;
            }
            if (r.isFri())
            {
                repeat += 32;
            }
            if (r.isThur())
            {
                repeat += 16;
            }
            if (r.isWed())
            {
                repeat += 8;
            }
            if (r.isTues())
            {
                repeat += 4;
            }
            if (r.isMon())
            {
                repeat += 2;
            }
            if (r.isSun())
            {
                repeat += 1;
            }
            bbase.log("重复闹钟：" + repeat);
            bbase.log("闹钟小时：" + hour);
            bbase.log("闹钟分钟: " + minute);

            Calendar alarmTime = nextAlarmCalendar(hour, minute, repeat);
            // If the computed time is already past, only a log line is written; no alarm is set
            // and nextalarm is not updated.
            if (alarmTime.getTimeInMillis() < System.currentTimeMillis())
            {
                bbase.log ("SetAlert fail :设置时间不能小于当前系统时间");
            }
            else
            {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent();
                intent.setAction(ALARM_ALERT_ACTION);
                intent.putExtra("id", r.get_id() + "");
                intent.setClass(context, AlarmReceiver.class);
                PendingIntent pi = PendingIntent.getBroadcast(context, r.get_id(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // From API 19, set() may deliver late, so setExact is used there to fire at the
                // chosen minute.
                if (Build.VERSION.SDK_INT >= 19) {
                    am.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
                }
                // AlarmReceiver later reads this saved value to decide whether an incoming
                // broadcast belongs to the current alarm.
                r.setNextalarm(alarmTime.getTimeInMillis());
                SMDataHelper.getInstance().getLiteOrm().save(r);
            }
        }
	}
	
	/**
	 * @param hour
	 * The hour of day of the alarm
	 * @param minute
	 * The minute of the alarm
	 * @param repeat
	 * The repeat days as bits, bit 0 for Sunday
	 * @return the next alarm calendar
	 */
	public static Calendar nextAlarmCalendar(int hour, int minute, int repeat)
	{
		Calendar nextAlarm = Calendar.getInstance();
		nextAlarm.setTimeInMillis(System.currentTimeMillis());
		nextAlarm.setTimeZone(TimeZone.getDefault());
		// The calendar starts as today at the alarm's hour and minute, with the current seconds
		// still set; findNextWeekdayBit compares now against this time to decide whether today
		// still counts.
		nextAlarm.set(Calendar.HOUR_OF_DAY, hour);
		nextAlarm.set(Calendar.MINUTE, minute);
        //返回当前时间到下次闹钟需间隔的天数
        int addDay = daysUntilWeekday(repeat, nextAlarm.get(Calendar.DAY_OF_WEEK), nextAlarm.getTimeInMillis());
        // Each helper adds addDay with its own carry; for example, on December 30 of a 365-day
        // year with addDay 3, the year becomes next year, the month 11 becomes 12 and the day 30 +
        // 3 - 31 = 2.
        int year = carryYear(nextAlarm.get(Calendar.YEAR), nextAlarm.get(Calendar.DAY_OF_YEAR), nextAlarm.getActualMaximum(Calendar.DAY_OF_YEAR), addDay);
        int month = carryMonth(nextAlarm.get(Calendar.MONTH), nextAlarm.get(Calendar.DAY_OF_MONTH), nextAlarm.getActualMaximum(Calendar.DAY_OF_MONTH), addDay);
        int day = clampDayOfMonth(nextAlarm.get(Calendar.DAY_OF_MONTH), nextAlarm.getActualMaximum(Calendar.DAY_OF_MONTH), addDay);
        nextAlarm.set(Calendar.YEAR, year);
        // The modulo turns a carried month of 12 back into 0, January, for the December case.
        nextAlarm.set(Calendar.MONTH, month % 12); //月从0开始计数，所以在0-11月之间循环
        nextAlarm.set(Calendar.DATE, day);
		// Seconds and milliseconds are zeroed so the alarm fires at the start of the minute.
		nextAlarm.set(Calendar.SECOND, 0);
		nextAlarm.set(Calendar.MILLISECOND, 0);
		return nextAlarm;
	}

    /**
     * 返回当前时间到下次闹钟需间隔的天数
     */
    private static int daysUntilWeekday(int repeat, int today, long nextAlarmTimeInMillis) {
        // today and nextBit are DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday. nextBit
        // is today + 7 when the next alarm falls on today's weekday next week.
        int nextBit = findNextWeekdayBit(repeat, today, nextAlarmTimeInMillis);

        // For example, on Tuesday (3) with next bit Wednesday (4) the result is 1 day; a next bit
        // of today + 7 gives 7 days.
        if (today <= nextBit) {
            return nextBit - today;
        } else {
            // When the next day falls earlier in the week it wraps; on Friday (6) with next bit
            // Monday (2) this gives 2 + 1 = 3 days.
            return nextBit + (7 - today);
        }
    }

    /**
     * 闹钟触发有可能发生跨年
     * @param year 当前年
     */
    private static int carryYear(int year, int today, int total, int addDay) {
        // Compares against the days left in the year, so adding addDay past the last day of the
        // year moves to the next year.
        if (total - today - addDay < 0) {
            return year + 1;
        }
        return year;
    }

    /**
     * 超过本月天数时进入下个月
     */
    private static int carryMonth(int month, int today, int total, int addDay) {
        // Returns month + 1 when the added days pass the end of the current month; the caller
        // reduces 12 to 0.
        if (total - today - addDay < 0) {
            return month + 1;
        }
        return month;
    }

    /**
     * 返回加上间隔天数后的日期
     */
    private static int clampDayOfMonth(int day, int total, int addDay) {
        // For example, day 30 in a 31-day month with addDay 3 returns 2.
        if (total - day - addDay < 0) { //大于日期的最大值，计算到下个月
            return day + addDay - total;
        }
        return day + addDay;
    }

    /**
     * @param repeat
     * 开启的闹钟星期（闹钟循环条件）
     * @param today
     * 当前是星期几，从1到7，1代表星期日，7代表星期六
     * @return
     * 之前或之后的最近激活的重复日（设置闹钟重复日）
     */
    private static int findNextWeekdayBit(int repeat, int today, long nextAlarmTimeInMillis) {
	    // Today is used only if its bit is set and today's alarm time is still ahead; with repeat
	    // 10 (Mon, Wed) on Tuesday, (10 >> 2) % 2 is 0, so the search moves on.
	    if (((repeat >> today-1) % 2 == 1) && (System.currentTimeMillis() < nextAlarmTimeInMillis)) {
	        return today;
        }
        // Scans the days after today in this week; for repeat 10 on Tuesday, 10 >> 3 is 1, so
        // Wednesday, today + 1 = 4, is returned.
        int tmp = repeat >> today;
        int i = 1;
        while (tmp != 0) {
            if (tmp % 2 == 1) {
                return today + i;
            }
            tmp = tmp / 2;
            i++;
        }
        // Otherwise it scans from Sunday up to today; finding only today's own bit means the same
        // weekday next week, returned as today + 7, for example 10 for a Tuesday-only reminder
        // whose time has passed.
        i = 0;
        while(i < today) {
            if (repeat % 2 == 1) {
                return i + 1 == today ? today + 7 : i + 1;
            }
            repeat = repeat / 2;
            i++;
        }
        // Reached only when no bit is set in repeat.
        return 0;
    }

    /**
     * Sets a single notification broadcast 30 minutes from now, not a repeating alarm; nId is both
     * an extra and the request code, so a second call with the same nId updates the pending
     * broadcast instead of adding one.
     */
    public static void scheduleRepeatNotification(Context context, String programName, int nId, String programId, String fromWhere) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("daltedex.sevenmins.sport.notification.repeat");
        intent.putExtra("NOTIFACTION_ID", nId);
        intent.putExtra("PROGRAM_ID", programId);
        // The program name is sent under the NOTIFICATION_TYPE key.
        intent.putExtra("NOTIFICATION_TYPE", programName);
        intent.putExtra("FROM_WHERE", fromWhere);
        PendingIntent pi = PendingIntent.getBroadcast(context, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 30 * 60 * 1000 milliseconds is 30 minutes.
        long time  = System.currentTimeMillis() + 30 * 60 * 1000;
        if (Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }
}
