/*
 * Lists the saved workout reminders, each row showing its time, its program name and its repeat
 * days, plus an on/off switch. Turning the switch on or off updates the reminder's open flag,
 * schedules or cancels its alarm through AlarmScheduler and saves the reminder with LiteOrm. Views
 * are recycled through a holder kept in the row's tag.
 */
package daltedex.lifestyle.beautyfit.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.alarm.AlarmScheduler;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.SMReminder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReminderAdapter extends ArrayAdapter
{
	private LayoutInflater inflater = null;
	private List<SMReminder> reminders;
	private Context context;

	private static class ReminderViewHolder
	{
		private TextView timeText;
		private TextView programText;
		private SwitchCompat switchButton;
	}

	/**
	 * The list passed here is also handed to ArrayAdapter, but every count, item and row in this
	 * class is read from the reminders field.
	 */
	public ReminderAdapter(Context context, int textViewResourceId, List objects)
	{
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.reminders = objects;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// A null list is shown as an empty list rather than throwing.
		return reminders == null ? 0 : reminders.size();
	}

	@Override
	public Object getItem(int position)
	{
		return reminders.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ReminderViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view; its child views are found
		// once and stored in the tag for later reuse.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.reminder_item, null);

			viewHolder = new ReminderViewHolder();
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_info);
			viewHolder.programText = (TextView) convertView.findViewById(R.id.program_info);
			viewHolder.switchButton = (SwitchCompat) convertView.findViewById(R.id.switch_btn);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ReminderViewHolder) convertView.getTag();
		}
		
		final SMReminder reminder = reminders.get(position);
		
		// a recycled view must not report the new state to the previous reminder's listener
		viewHolder.switchButton.setOnCheckedChangeListener(null);
		// The switch is set before the listener below is attached, so showing the saved state does
		// not log a click or reschedule an alarm.
		if (reminder.isOpen())
		{
			viewHolder.switchButton.setChecked(true);
		} else
		{
			viewHolder.switchButton.setChecked(false);
		}
		viewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked)
			{
				bbase.usage().record("Setting_Reminder_Switch_Click", StringConstants.defaultValue());
				// Turning the switch on saves the open flag first, because scheduleAlarm only sets
				// an alarm for an open reminder.
				if (checked)
				{
					reminder.setOpen(true);
	                AlarmScheduler.scheduleAlarm(ReminderAdapter.this.getContext(), reminder);
				} else
				{
					reminder.setOpen(false);
	                AlarmScheduler.cancelAlarm(ReminderAdapter.this.getContext(), reminder);
				}
                // The open flag and any nextalarm value written by scheduleAlarm are saved
                // together here.
                SMDataHelper.getInstance().getLiteOrm().save(reminder);

			}
		});
		// The time is shown in 24-hour HH:mm form, for example 07:30, using the device's default
		// locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        viewHolder.timeText.setText(sdf.format(reminder.getNoticeTime()));
        //显示重复的日期
		StringBuilder builder = new StringBuilder();
		// Day labels are appended from Sunday to Saturday, each followed by a space except
		// Saturday; a Monday and Wednesday reminder gives the Mon label, a space, the Wed label
		// and a space.
		if (reminder.isSun())
		{
            builder.append(context.getResources().getString(R.string.sun) + " ");
		}
		if (reminder.isMon())
		{
            builder.append(context.getResources().getString(R.string.mon) + " ");
		}
        if (reminder.isTues()) {
            builder.append(context.getResources().getString(R.string.tue) + " ");
        }
		if (reminder.isWed())
		{
            builder.append(context.getResources().getString(R.string.wed) + " ");
		}
		if (reminder.isThur())
		{
            builder.append(context.getResources().getString(R.string.thu) + " ");
		}
		if (reminder.isFri())
		{
            builder.append(context.getResources().getString(R.string.fri) + " ");
		}
		if (reminder.isSat())
		{
            builder.append(context.getResources().getString(R.string.sat));
		}
		String programName = "";
		try {
			String programId = reminder.getP_id();
			// Any program id containing "stage" shows the fixed seven-day challenge name instead
			// of a localized lookup; a failed lookup leaves the name empty.
			if (programId.contains("stage")) {
				programName = context.getResources().getString(R.string.programe_name_seven_day_challenge);
			} else {
				programName = SMDataHelper.getLocalizedString(programId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
        // With an empty name the row starts with ", " followed by the day labels.
        viewHolder.programText.setText(programName + ", " + builder.toString());
		return convertView;
	}

	/**
	 * Replaces the list the rows are read from and redraws all rows.
	 */
	public void setReminders(ArrayList<SMReminder> reminders)
	{
		this.reminders = reminders;
		this.notifyDataSetChanged();
	}

}
