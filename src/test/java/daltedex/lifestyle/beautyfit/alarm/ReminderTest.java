/*
 * Robolectric tests of workout reminders end to end: adding one in settings, arming its alarm, the
 * notification it posts, the Start and Snooze buttons, switching it off, re-arming after boot, and
 * the come-back notice from polling. The clock is set through SystemClock, so alarm trigger times
 * can be compared exactly against monday(...) plus whole days and minutes. Reminder rows live in
 * the SMDataHelper LiteOrm database, which is emptied before each test. The helpers build on each
 * other: saveReminderAtHalfPastSevenOnMonday walks the UI to save a 7:30 reminder, armedReminder
 * saves and schedules one directly, fire delivers the earliest alarm at its own time, and tap
 * clicks a button in the notification it posted.
 */
package daltedex.lifestyle.beautyfit.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.activity.AddReminderActivity;
import daltedex.lifestyle.beautyfit.activity.SettingActivity;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.SMReminder;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's clock (System.currentTimeMillis in these packages) is Robolectric's, set by the tests. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"daltedex.lifestyle.beautyfit.alarm", "daltedex.lifestyle.beautyfit.business",
        "com.daltedex.business.base"})
public class ReminderTest {
    // Both values are in milliseconds; expected alarm times are written as monday(h, m) plus
    // multiples of them.
    private static final long MINUTE = 60 * 1000L, DAY = 24 * 60 * MINUTE;
    private final Application app = RuntimeEnvironment.getApplication();
    // Shadows of the app's alarm and notification services, read to see what the code under test
    // scheduled and posted.
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void forgetRemindersOfEarlierTests() {
        // Reminder rows can outlive a test, so they are removed here; otherwise query(...).get(0)
        // and the alarm checks could see another test's reminder.
        for (SMReminder reminder : SMDataHelper.getInstance().getLiteOrm().query(SMReminder.class)) {
            SMDataHelper.getInstance().getLiteOrm().delete(reminder);
        }
    }

    /** Monday 2024-01-01 at the given local time. */
    private static long monday(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() drops the seconds and milliseconds of the current time, so the result falls
        // exactly on the minute in the default time zone.
        c.clear();
        c.set(2024, Calendar.JANUARY, 1, hour, minute);
        return c.getTimeInMillis();
    }

    private AddReminderActivity addReminderFromSettings() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.add_tag).performClick();
        // The click in settings only records an intent; building AddReminderActivity from that
        // intent stands in for the launch.
        return Robolectric.buildActivity(AddReminderActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
    }

    private static void tapDays(AddReminderActivity activity, int... days) {
        ListView list = activity.findViewById(R.id.list);
        for (int day : days) {
            // Every row starts switched on, and each click toggles one. As the saved flags show,
            // row 0 is Sunday, 1 Monday and so on through 6 for Saturday.
            list.getChildAt(day).performClick();
        }
        // The title bar's right text saves. Idling the main looper lets whatever that posts run,
        // such as the alert or the finish.
        activity.findViewById(R.id.sm_common_title_right_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** At Monday 8:00, sets 7:30 in a new reminder, taps the given weekday rows off and saves. */
    private AddReminderActivity saveReminderAtHalfPastSevenOnMonday(int... daysOff) {
        // The clock is set before the screen opens, and 8:00 is already past the 7:30 about to be
        // chosen, so today's slot is gone.
        SystemClock.setCurrentTimeMillis(monday(8, 0));
        AddReminderActivity activity = addReminderFromSettings();
        activity.findViewById(R.id.reminder_time_con).performClick();
        // Clicking the time row shows a TimePickerDialog; updateTime plus the positive button
        // hands 7:30 to the activity.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapDays(activity, daysOff);
        return activity;
    }

    private SMReminder armedReminder(String programId) {
        SMReminder reminder = new SMReminder();
        reminder.setP_id(programId);
        reminder.setOpen(true);
        // Notice time 7:30 with the clock at 8:00, so the first alarm cannot fall on this Monday.
        // No weekday flags are set on this row.
        reminder.setNoticeTime(monday(7, 30));
        SMDataHelper.getInstance().getLiteOrm().save(reminder);
        SystemClock.setCurrentTimeMillis(monday(8, 0));
        AlarmScheduler.scheduleAlarm(app, reminder);
        return reminder;
    }

    /** Delivers the next alarm at its time and answers the notification it posts under the given id. */
    private Notification fire(int id) throws Exception {
        // The earliest scheduled alarm. Moving the clock to its trigger time before send() makes
        // the delivery arrive exactly on time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        SystemClock.setCurrentTimeMillis(alarm.getTriggerAtMs());
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        return notifications.getNotification(id);
    }

    private void tap(Notification notification, int button) {
        // bigContentView is a RemoteViews. apply() inflates it into real views, so a button's
        // click pending intent can be performed.
        View view = notification.bigContentView.apply(app, new FrameLayout(app));
        view.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reminderSetForMondayAndWednesdayIsArmedForTheNextOfThem() {
        // Rows 0, 2, 4, 5 and 6 switched off leave Monday and Wednesday on.
        AddReminderActivity activity = saveReminderAtHalfPastSevenOnMonday(0, 2, 4, 5, 6);

        assertTrue(activity.isFinishing());
        // Monday's 7:30 passed at 8:00, so the next slot is Wednesday: monday(7, 30) + 2 * DAY.
        assertEquals(monday(7, 30) + 2 * DAY, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        SMReminder saved = SMDataHelper.getInstance().getLiteOrm().query(SMReminder.class).get(0);
        assertTrue(saved.isOpen() && saved.isMon() && saved.isWed() && !saved.isSun() && !saved.isSat());
    }

    @Test
    public void reminderForMondayOnlySetAfterItsTimeIsArmedForNextMonday() {
        // Only Monday is left on, and its time has passed, so the alarm goes a week ahead:
        // monday(7, 30) + 7 * DAY.
        saveReminderAtHalfPastSevenOnMonday(0, 2, 3, 4, 5, 6);

        assertEquals(monday(7, 30) + 7 * DAY, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void weekdayRowReusedForAnotherDayShowsThatDay() {
        AddReminderActivity activity = addReminderFromSettings();
        ListView list = activity.findViewById(R.id.list);
        list.getChildAt(1).performClick(); // Monday off
        // getView is given Sunday's row, which is still checked, as the view to reuse; the row it
        // returns for Monday must show Monday's unchecked state.
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);

        assertFalse(((CheckBox) row.findViewById(R.id.day_box)).isChecked());
    }

    @Test
    public void savingWithNoWeekdayIsRefused() {
        AddReminderActivity activity = addReminderFromSettings();
        // Tapping all seven rows switches every day off, so the save must be refused with an
        // alert. The activity stays open and no row or alarm is created.
        tapDays(activity, 0, 1, 2, 3, 4, 5, 6);

        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_select_day), ((TextView) dialog.findViewById(android.R.id.message)).getText());
        assertTrue(SMDataHelper.getInstance().getLiteOrm().query(SMReminder.class).isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void firedReminderPostsTheNotificationAndStartOpensTheProgram() throws Exception {
        SMReminder reminder = armedReminder("abs_workout");
        // This delivery happens while the clock still reads 8:00, before the alarm's trigger time;
        // the assertion expects no notification to come of it.
        alarms.peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        assertNull("a delivery from an earlier schedule is dropped", notifications.getNotification(reminder.get_id()));

        // The first alarm falls on Tuesday at 7:30 (monday(7, 30) + DAY). Once it has fired, the
        // next alarm is armed a day later, on Wednesday at 7:30.
        Notification notification = fire(reminder.get_id());
        assertNotNull(notification);
        assertEquals(monday(7, 30) + 2 * DAY, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // Start is expected to open the program's detail screen with the program id as an extra,
        // and to remove the notification.
        tap(notification, R.id.btnStart);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkoutDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("abs_workout", started.getStringExtra("key_program_id"));
        assertNull(notifications.getNotification(reminder.get_id()));
    }

    @Test
    public void snoozePostsTheSnoozeReminderHalfAnHourLater() throws Exception {
        SMReminder reminder = armedReminder("abs_workout");
        // Snooze removes the reminder's notification and arms a one-off alarm 30 minutes after the
        // Tuesday 7:30 fire time. That alarm is earlier than Wednesday's, so fire() delivers it
        // next, and it posts under id 5678.
        tap(fire(reminder.get_id()), R.id.btnSnooze);

        assertNull(notifications.getNotification(reminder.get_id()));
        assertEquals(monday(7, 30) + DAY + 30 * MINUTE, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertNotNull(fire(5678));
    }

    @Test
    public void switchingTheReminderOffInSettingsCancelsItsAlarm() {
        armedReminder("abs_workout");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ListView) setting.findViewById(R.id.reminder_container)).getChildAt(0).findViewById(R.id.switch_btn).performClick();

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(SMDataHelper.getInstance().getLiteOrm().query(SMReminder.class).get(0).isOpen());
    }

    @Test
    public void bootReArmsEveryOpenReminder() {
        SystemClock.setCurrentTimeMillis(monday(8, 0));
        // Three reminders, two of them open. The boot broadcast must arm exactly the two open
        // ones.
        for (boolean open : new boolean[]{true, false, true}) {
            SMReminder reminder = new SMReminder();
            reminder.setP_id("leg_workout");
            reminder.setOpen(open);
            reminder.setNoticeTime(monday(9, 0));
            SMDataHelper.getInstance().getLiteOrm().save(reminder);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
        assertEquals(2, armed.size());
        // 9:00 is still ahead of 8:00 on the same Monday, so the alarm is armed for today.
        assertEquals(monday(9, 0), armed.get(0).getTriggerAtMs());
    }

    @Test
    public void pollingPostsTheComeBackNoticeAfterThreeDaysAway() {
        Robolectric.buildActivity(SettingActivity.class).setup();
        // TimeZone.setDefault is JVM-wide, so the old zone is kept and restored in finally to
        // avoid leaking into later tests.
        TimeZone zone = TimeZone.getDefault();
        // the polling posts only after 20:30 local time (of the real clock): a zone where it is 22:00 now
        long offset = (22 * 60 * MINUTE - System.currentTimeMillis() % DAY + DAY) % DAY;
        // Offsets above half a day are turned negative so the zone stays within ±12 h with the
        // same local 22:00; for example, 14 h becomes −10 h. A day in milliseconds (86,400,000)
        // fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "evening"));
        try {
            // The app's clock is set three days and an hour after the epoch; idling the looper
            // lets the pending polling work run against it.
            SystemClock.setCurrentTimeMillis(3 * DAY + 60 * MINUTE);
            ShadowLooper.idleMainLooper();
        } finally {
            TimeZone.setDefault(zone);
        }
        Notification notice = notifications.getAllNotifications().get(0);
        // The notice's contentView is inflated to read the title it shows, which must start with
        // the three-day string.
        View view = notice.contentView.apply(app, new FrameLayout(app));
        String title = ((TextView) view.findViewById(R.id.notification_seven_title)).getText().toString();
        assertTrue(title, title.startsWith(app.getString(R.string.notification_three_day_not_alive_title)));
    }
}
