/*
 * Handles the broadcasts sent from NotificationHelper's notifications, choosing by action. Snooze
 * cancels the reminder and schedules a repeat through AlarmScheduler, and start cancels it and
 * opens ThirtyDaysActivity or the workout detail screen. Repeat shows the snooze reminder, and
 * dismiss records an event and nothing more. Every broadcast, whatever its action, first collapses
 * the status bar panel, and each handled action records an analytics event.
 */
package daltedex.lifestyle.beautyfit.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.activity.ThirtyDaysActivity;
import daltedex.lifestyle.beautyfit.alarm.AlarmScheduler;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

import java.lang.reflect.Method;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the action checks, so even dismiss and unmatched actions collapse the shade.
        collapseStatusBar(context);
        if (intent.getAction() != null && intent.getAction().equals("daltedex.sevenmins.sport.notification.snooze")) {
            NotificationHelper.cancelNotification(context, intent.getExtras().getInt("NOTIFACTION_ID"));
            String programName = intent.getExtras().getString("NOTIFICATION_TYPE");
            String pid = intent.getExtras().getString("PROGRAM_ID");
            int id = intent.getExtras().getInt("NOTIFACTION_ID");
            String tab = intent.getExtras().getString("FROM_WHERE");
            bbase.usage().record(AnalyticsEvents.notiNewSnoozeEvent(), tab + pid);
            // Passes the same program name, id, pid and tab on so the later reminder can rebuild
            // its intents.
            AlarmScheduler.scheduleRepeatNotification(context, programName, id, pid, tab);
        } else if (intent.getAction() != null && intent.getAction().equals("daltedex.sevenmins.sport.notification.start")) {
            NotificationHelper.cancelNotification(context, intent.getExtras().getInt("NOTIFACTION_ID"));
            String pid = intent.getStringExtra("PROGRAM_ID");
            String tab = intent.getStringExtra("FROM_WHERE");
            // Program ids containing "stage" or "seven_day_challenge" count as challenges and open
            // ThirtyDaysActivity; any other id opens the workout detail screen for pid.
            if (pid.contains("stage") || pid.contains("seven_day_challenge")) {
                Intent mIntent = new Intent(context, ThirtyDaysActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须加flag，允许从非activity的Context中启动，否则会报错
                // Together with NEW_TASK, CLEAR_TASK starts ThirtyDaysActivity in an emptied task.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.putExtra("BACK_TO_MAINACTIVITY",true);
                context.startActivity(mIntent);

                // Challenges are logged under the tab plus "challenge" rather than the program id,
                // so tab "home" gives "homechallenge".
                String event = tab + "challenge";
                // A tap from the snooze reminder is logged with notiOldClickEvent, a tap from a
                // first reminder with notiNewStartEvent.
                if (intent.getExtras().getBoolean("IS_SNOOZED")) {
                    bbase.usage().record(AnalyticsEvents.notiOldClickEvent(), event);
                } else {
                    bbase.usage().record(AnalyticsEvents.notiNewStartEvent(), event);
                }
            } else {
                // Sends a CLOSE_BROADCAST broadcast before opening the detail screen for pid.
                Intent i = new Intent();
                i.setAction("CLOSE_BROADCAST");
                context.sendBroadcast(i);
                Intent mIntent = Navigator.getInstance().workoutDetailIntent(context, pid, false, "");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
                if (intent.getExtras().getBoolean("IS_SNOOZED")) {
                    bbase.usage().record(AnalyticsEvents.notiOldClickEvent(), tab + pid);
                } else {
                    bbase.usage().record(AnalyticsEvents.notiNewStartEvent(), tab + pid);
                }
            }
        } else if (intent.getAction() != null && intent.getAction().equals("daltedex.sevenmins.sport.notification.repeat")) {
            String programName = intent.getExtras().getString("NOTIFICATION_TYPE");
            String pid = intent.getExtras().getString("PROGRAM_ID");
            NotificationHelper.showSnoozeReminder(context, programName, intent.getExtras().getInt("NOTIFACTION_ID"), pid, intent.getExtras().getString("FROM_WHERE"));
        } else if (intent.getAction() != null && intent.getAction().equals("daltedex.sevenmins.sport.notification.dismiss")) {
            String pid = intent.getStringExtra("PROGRAM_ID");
            String tab = intent.getStringExtra("FROM_WHERE");
            // Only the part before the first underscore is logged: "abs_day3" becomes "abs", and
            // an id without underscores is kept whole.
            String pid_event = pid.split("_")[0];
            // Snoozed dismissals put the tab in front of the shortened id; others log the
            // shortened id alone.
            if (intent.getExtras().getBoolean("IS_SNOOZED")) {
                bbase.usage().record(AnalyticsEvents.notiOldDismissEvent(), tab + pid_event);
            } else {
                bbase.usage().record(AnalyticsEvents.notiOldDismissEvent(), pid_event);
            }
        }

    }

    /**
     * Collapses the notification shade through reflection on StatusBarManager, calling
     * collapsePanels from API 17 and collapse before it; any failure is printed and ignored, so
     * the broadcast handling still continues.
     */
    public static void collapseStatusBar(Context context) {
        Object statusBarService = context.getSystemService("statusbar");
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;
            if (Build.VERSION.SDK_INT >= 17) {
                collapse = statusBarManager.getMethod("collapsePanels");
            } else {
                collapse = statusBarManager.getMethod("collapse");
            }
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
