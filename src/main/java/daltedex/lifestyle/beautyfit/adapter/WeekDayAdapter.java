/*
 * Shows the seven weekdays, Sunday first, as checkable rows for a single reminder and writes each
 * tap straight into that reminder's matching day flag. The reminder is changed in place and is not
 * saved here, so whatever code owns it must save it.
 */
package daltedex.lifestyle.beautyfit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.model.SMReminder;

public class WeekDayAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Index 0 is Sunday through index 6 Saturday, matching the position numbers used in getView
	 * and in the click switch.
	 */
	private String[] days;
	private SMReminder reminder;

	public WeekDayAdapter(Context ctx, SMReminder reminder)
	{
		this.context = ctx;
		this.reminder = reminder;
		days = new String[]{
			ctx.getResources().getString(R.string.sunday),
			ctx.getResources().getString(R.string.monday),
			ctx.getResources().getString(R.string.tuesday),
			ctx.getResources().getString(R.string.wednesday),
			ctx.getResources().getString(R.string.thursday),
			ctx.getResources().getString(R.string.friday),
			ctx.getResources().getString(R.string.saturday)
		};
	}

	@Override
	public int getCount()
	{
		return days.length;
	}

	@Override
	public Object getItem(int position)
	{
		return days[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DayViewHolder holder = null;
		if (convertView == null)
		{
            convertView = LayoutInflater.from(context).inflate(R.layout.date_item, null);
            holder = new DayViewHolder();
            holder.dayCheckLayout = (LinearLayout) convertView.findViewById(R.id.day_check);
            holder.dayText = (TextView) convertView.findViewById(R.id.day);
            holder.dayBox = (CheckBox) convertView.findViewById(R.id.day_box);
            convertView.setTag(holder);
		} else
		{
			holder = (DayViewHolder) convertView.getTag();
		}

		// A reused view shows another day, so its check state is read again for this one.
		if (position == 0 && !reminder.isSun())
		{
			// The chain checks only the day matching the position; if that day's flag is off the
			// row is unchecked, and every other case falls through to the final else and is
			// checked.
			setDayChecked(holder, false);
		}
		else if (position == 1 && !reminder.isMon())
		{
			setDayChecked(holder, false);
		}
		else if (position == 2 && !reminder.isTues())
		{
			setDayChecked(holder, false);
		}
		else if (position == 3 && !reminder.isWed())
		{
			setDayChecked(holder, false);
		}
		else if (position == 4 && !reminder.isThur())
		{
			setDayChecked(holder, false);
		}
		else if (position == 5 && !reminder.isFri())
		{
			setDayChecked(holder, false);
		}
		else if (position == 6 && !reminder.isSat())
		{
			setDayChecked(holder, false);
		}
		else
		{
			setDayChecked(holder, true);
		}
		holder.dayText.setText(days[position]);
		// The position is stored on the text view so the click handler reads the day this view
		// shows now, even after recycling.
		holder.dayText.setTag(position);
        final DayViewHolder h = holder;
        // Each bind replaces the row's click listener, so only one handler is active per recycled
        // view.
        holder.dayCheckLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // Tapping anywhere in the row flips the checkbox, and the flipped state is then
                // copied into the reminder.
                if (h.dayBox.isChecked())
				{
					setDayChecked(h, false);
				}
				else
				{
					setDayChecked(h, true);
				}
				// For example, tapping an unchecked row at position 3 checks it and sets Wednesday
				// on.
				switch ((int) h.dayText.getTag())
				{
				case 0:
					reminder.setSun(h.dayBox.isChecked());
					break;
				case 1:
					reminder.setMon(h.dayBox.isChecked());
					break;
				case 2:
					reminder.setTues(h.dayBox.isChecked());
					break;
				case 3:
					reminder.setWed(h.dayBox.isChecked());
					break;
				case 4:
					reminder.setThur(h.dayBox.isChecked());
					break;
				case 5:
					reminder.setFri(h.dayBox.isChecked());
					break;
				case 6:
					reminder.setSat(h.dayBox.isChecked());
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}

	/**
	 * Sets the checkbox and also the label colour, black when checked and light gray when not, so
	 * the two always agree.
	 */
	private void setDayChecked(DayViewHolder view, boolean checked)
	{
		if (checked)
		{
            view.dayText.setTextColor(context.getResources().getColor(R.color.colorBlack));
            view.dayBox.setChecked(checked);
		} else
		{
            view.dayText.setTextColor(context.getResources().getColor(R.color.color_light_gray));
            view.dayBox.setChecked(checked);
		}
	}

	class DayViewHolder
	{
		LinearLayout dayCheckLayout;
		TextView dayText;
		CheckBox dayBox;
	}
}
