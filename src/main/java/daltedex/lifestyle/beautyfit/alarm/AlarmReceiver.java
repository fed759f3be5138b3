/*
 * Receives reminder alarms and other broadcasts. For the alarm action it loads the reminder named
 * in the intent, drops the broadcast if the reminder's stored next alarm is still more than 30
 * seconds ahead, otherwise shows a workout notification and schedules the next occurrence. Any
 * other action reschedules every saved reminder.
 */
package daltedex.lifestyle.beautyfit.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.litesuits.orm.db.assit.QueryBuilder;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.SMReminder;
import daltedex.lifestyle.beautyfit.notification.NotificationHelper;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(AlarmScheduler.ALARM_ALERT_ACTION))
		{
			// The id is the reminder's int id written as a string by AlarmScheduler.
			String id = intent.getStringExtra("id");
            QueryBuilder queryBuilder = new QueryBuilder<>(SMReminder.class);
            queryBuilder.whereEquals("_id", id);
            List<SMReminder> list = SMDataHelper.getInstance().getLiteOrm().query(queryBuilder);
			// If no reminder matches the id, nothing is shown and nothing is rescheduled.
			if (list.size() > 0)
			{
                bbase.log("下次闹钟时间：" +  list.get(0).getNextalarm());
                bbase.log("系统当前时间：" + System.currentTimeMillis());
                // A broadcast that arrives more than 30 seconds before the saved next alarm time
                // is ignored. Because scheduleAlarm overwrites nextalarm each time, only the most
                // recently scheduled alarm passes this check.
                if (list.get(0).getNextalarm() > System.currentTimeMillis() + 30 * 1000) {
                    bbase.log("无效闹钟，不执行！");
                    return;
                }
                String programId = list.get(0).getP_id();
                String programName = "";
                try {
                    // Program ids containing "stage" use the fixed challenge name, matching the
                    // rule in ReminderAdapter; a failed lookup leaves the name empty.
                    if (programId.contains("stage")) {
                        programName = context.getResources().getString(R.string.programe_name_seven_day_challenge);
                    } else {
                        programName = SMDataHelper.getLocalizedString(programId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                NotificationHelper.showWorkoutReminder(context, programName, list.get(0).get_id(), list.get(0).getP_id(), "_Noti"
                );
                // Cancelling and then scheduling moves the alarm to the next matching weekday;
                // scheduleAlarm also saves the new nextalarm.
                AlarmScheduler.cancelAlarm(context, list.get(0));
                AlarmScheduler.scheduleAlarm(context, list.get(0));
			}
		}
		else
		{
            // For any other action every stored reminder is cancelled and scheduled again, and
            // scheduleAlarm skips reminders that are switched off.
            List<SMReminder> list = SMDataHelper.getInstance().getLiteOrm().query(SMReminder.class);
			for (SMReminder r : list)
			{
                AlarmScheduler.cancelAlarm(context, r);
                AlarmScheduler.scheduleAlarm(context, r);
			}

		}
	}
}
