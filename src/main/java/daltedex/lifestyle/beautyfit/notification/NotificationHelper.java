/*
 * Builds and posts the app's reminder notifications and removes them again. showWorkoutReminder
 * posts an ongoing reminder with Start and Snooze buttons, showSnoozeReminder posts the follow-up
 * reminder, and showNotification posts a plain message that opens MainActivity. Button taps,
 * content taps and dismissals go as broadcasts to NotificationReceiver, carrying the notification
 * id, program name, program id, tab and snooze flag as extras. Each post is logged through
 * bbase.usage(), and on Android O and later each post first registers the shared channel.
 */
package daltedex.lifestyle.beautyfit.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.activity.MainActivity;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NotificationHelper {
    /**
     * Every notification posted here uses this one channel, so the user's channel settings apply
     * to all of them.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "hifit_01";

    /**
     * id is both the notification id and the PendingIntent request code; the receiver reads it
     * back from NOTIFACTION_ID to cancel this notification.
     */
    public static void showWorkoutReminder(Context c, String programName, int id, String pid, String tab) {
        String content = String.format(c.getResources().getString(R.string.notification_subhead), programName);
        Intent start = new Intent(c, NotificationReceiver.class);
        // NotificationReceiver chooses its branch by this exact action string, so both sides must
        // match.
        start.setAction("daltedex.sevenmins.sport.notification.start");
        start.putExtra("NOTIFACTION_ID", id);
        start.putExtra("NOTIFICATION_TYPE", programName);
        start.putExtra("PROGRAM_ID", pid);
        // false marks a first reminder; the receiver logs start taps under a different event when
        // this is true.
        start.putExtra("IS_SNOOZED", false);
        start.putExtra("FROM_WHERE", tab);
        // Start and snooze share request code id but differ in action, so they are two distinct
        // PendingIntents; FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same
        // id and action.
        PendingIntent onClickStart = PendingIntent.getBroadcast(c, id, start, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent snooze = new Intent(c, NotificationReceiver.class);
        snooze.setAction("daltedex.sevenmins.sport.notification.snooze");
        snooze.putExtra("NOTIFACTION_ID", id);
        snooze.putExtra("NOTIFICATION_TYPE", programName);
        snooze.putExtra("PROGRAM_ID", pid);
        snooze.putExtra("FROM_WHERE", tab);
        PendingIntent onClickSnooze = PendingIntent.getBroadcast(c, id, snooze, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = c.getResources().getString(R.string.notification_main_title);
        // The expanded layout carries both buttons; the folded layout below has only the tap area,
        // which also starts the workout.
        RemoteViews contentView = new RemoteViews(c.getPackageName(), R.layout.notify_daily_workout_remind_expand);
        contentView.setTextViewText(R.id.notification_seven_title, title);
        contentView.setTextViewText(R.id.notification_seven_context, content);
        contentView.setTextViewText(R.id.time, getCurrentTime());
        contentView.setOnClickPendingIntent(R.id.btnStart, onClickStart);
        contentView.setOnClickPendingIntent(R.id.btnSnooze, onClickSnooze);
        contentView.setOnClickPendingIntent(R.id.support_content, onClickStart);

        RemoteViews contentViewSmall = new RemoteViews(c.getPackageName(), R.layout.notify_daily_workout_remind_fold);
        contentViewSmall.setTextViewText(R.id.notification_seven_title, title);
        contentViewSmall.setTextViewText(R.id.notification_seven_context, content);
        contentViewSmall.setTextViewText(R.id.time, getCurrentTime());
        contentViewSmall.setOnClickPendingIntent(R.id.support_content, onClickStart);

        NotificationManager notificationMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; registering an existing channel id again keeps its
        // current user settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationMgr.createNotificationChannel(createChannel(NOTIFICATION_CHANNEL_ID));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c, NOTIFICATION_CHANNEL_ID);
        // Ongoing means the user cannot swipe it away, so it goes away through a tap with
        // auto-cancel or through the receiver's cancelNotification after Start or Snooze.
        builder
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)//点亮屏幕弹出
                .setAutoCancel(true)//点击消掉
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.mipmap.small_icon)
                .setTicker(title);

        Notification notification = builder.build();
        // The custom layouts are assigned after build, so they replace the views the builder
        // produced.
        notification.bigContentView = contentView;
        notification.contentView = contentViewSmall;
        notificationMgr.notify(id, notification);


        // The analytics label is the tab followed by the program id, so tab "home" and pid "p1"
        // give "homep1"; the same label is also sent through record.
        HashMap streamMap = new HashMap<>();
        streamMap.put(AnalyticsEvents.notiNewShowEvent(), tab + pid);
        bbase.usage().recordData(AnalyticsEvents.notiNewShowEvent(), streamMap);
        bbase.usage().record(AnalyticsEvents.notiNewShowEvent(), tab + pid);
    }

    /**
     * Removes the notification posted under id; nothing happens if none is showing.
     */
    public static void cancelNotification(Context c, int id) {
        NotificationManager notificationMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(id);
    }

    /**
     * Plain message notification: tapping opens MainActivity with the tab in two extras, and
     * swiping it away sends a dismiss broadcast.
     */
    public static void showNotification(Context c, String title, String content, String tab) {
        RemoteViews contentView = new RemoteViews(c.getPackageName(), R.layout.notification);
        contentView.setTextViewText(R.id.notification_seven_title, title);
        contentView.setTextViewText(R.id.notification_seven_context, content);
        Intent main = new Intent(c, MainActivity.class);
        main.putExtra("OPEN_MAIN_BY_NOTIFICATION", tab);
        main.putExtra("FROM_WHERE", tab);
        // CLEAR_TOP removes any activities above an existing MainActivity in its task so that
        // instance is reused.
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is fixed, so every call reuses one PendingIntent and FLAG_UPDATE_CURRENT
        // gives all shown messages the latest tab.
        PendingIntent pi = PendingIntent.getActivity(c, 0, main, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Seconds since the epoch, folded into int range, serve as both notification id and
        // dismiss request code: calls in different seconds post separate notifications, while two
        // in the same second replace each other.
        int autoCancelId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        Intent dismiss = new Intent(c, NotificationReceiver.class);
        dismiss.setAction("daltedex.sevenmins.sport.notification.dismiss");
        dismiss.putExtra("NOTIFACTION_ID", tab);
        dismiss.putExtra("NOTIFICATION_TYPE", tab);
        // The receiver's dismiss branch reads PROGRAM_ID, FROM_WHERE and IS_SNOOZED; here every
        // text extra holds the tab.
        dismiss.putExtra("PROGRAM_ID", tab);
        dismiss.putExtra("FROM_WHERE", tab);
        dismiss.putExtra("IS_SNOOZED", false);
        PendingIntent dismissPi = PendingIntent.getBroadcast(c, autoCancelId, dismiss, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationMgr.createNotificationChannel(createChannel(NOTIFICATION_CHANNEL_ID));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c, NOTIFICATION_CHANNEL_ID);
        builder
                .setContent(contentView)
                .setContentIntent(pi)
                .setDeleteIntent(dismissPi)
                .setTicker(c.getResources().getString(R.string.notification_main_title))
                .setSmallIcon(R.mipmap.small_icon)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        Notification notification = builder.build();
        // The same layout serves as both the collapsed and the expanded view.
        notification.bigContentView = contentView;
        notificationMgr.notify(autoCancelId, notification);
        bbase.usage().record(AnalyticsEvents.notiOldShowEvent(), tab);
    }

    /**
     * 24-hour clock in the default locale, such as 14:05, shown in the reminder layouts.
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Posted by the receiver's repeat branch; tapping starts the workout and swiping it away logs
     * a dismissal, both with IS_SNOOZED true.
     */
    public static void showSnoozeReminder(Context c, String programName, int id, String pid, String tab) {
        String content = String.format(c.getResources().getString(R.string.snooze_notification_content), programName);
        String ticker = c.getResources().getString(R.string.snooze_notification_title) + "\uD83D\uDCAA";

        // Fixed id, so a newer snooze reminder replaces an older one whatever program it is for.
        final int notificationId = 5678;
        RemoteViews contentView = new RemoteViews(c.getPackageName(), R.layout.notification);
        contentView.setTextViewText(R.id.notification_seven_title, ticker);
        contentView.setTextViewText(R.id.notification_seven_context, content);

        Intent start = new Intent(c, NotificationReceiver.class);
        start.setAction("daltedex.sevenmins.sport.notification.start");
        start.putExtra("NOTIFACTION_ID", id);
        start.putExtra("NOTIFICATION_TYPE", programName);
        start.putExtra("PROGRAM_ID", pid);
        start.putExtra("FROM_WHERE", tab);
        start.putExtra("IS_SNOOZED", true);
        // Start and dismiss share request code id but differ in action, so each keeps its own
        // PendingIntent.
        PendingIntent onClickStart = PendingIntent.getBroadcast(c, id, start, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent dismiss = new Intent(c, NotificationReceiver.class);
        dismiss.setAction("daltedex.sevenmins.sport.notification.dismiss");
        dismiss.putExtra("NOTIFACTION_ID", id);
        dismiss.putExtra("NOTIFICATION_TYPE", programName);
        dismiss.putExtra("PROGRAM_ID", pid);
        dismiss.putExtra("FROM_WHERE", tab);
        dismiss.putExtra("IS_SNOOZED", true);
        PendingIntent dismissPi = PendingIntent.getBroadcast(c, id, dismiss, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationMgr.createNotificationChannel(createChannel(NOTIFICATION_CHANNEL_ID));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c, NOTIFICATION_CHANNEL_ID);
        builder.setContent(contentView)
                .setContentIntent(onClickStart)
                .setDeleteIntent(dismissPi)
                .setTicker(ticker)
                .setSmallIcon(R.mipmap.small_icon)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        notificationMgr.notify(notificationId, builder.build());
        bbase.usage().record(AnalyticsEvents.notiOldShowEvent(), tab + pid);
    }

    /**
     * Channel named "msg" with default importance, lights and badge enabled; the light colour is
     * read through bbase.getContext() rather than the caller's context.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createChannel(String channelId) {
        NotificationChannel channel = new NotificationChannel(channelId, "msg", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLightColor(ContextCompat.getColor(bbase.getContext(), R.color.gray));
        channel.setShowBadge(true);
        return channel;
    }
}
