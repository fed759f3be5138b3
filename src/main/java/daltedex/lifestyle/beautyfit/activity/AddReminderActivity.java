/*
 * Shows a screen for creating or editing one exercise reminder, with a program label, a notice
 * time and weekday choices. The reminder is saved through LiteOrm and its alarm is rescheduled. An
 * SMReminder passed in the intent is edited in place; otherwise a new one is built with defaults
 * and takes the CURRENT_PROGRAM extra or the first program. The popup, time picker and weekday
 * adapter all change that same reminder field. The title bar's right button checks and saves it,
 * and the delete button removes it along with its alarm.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daltedex.business.bbase;
import com.litesuits.orm.db.assit.QueryBuilder;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.adapter.WeekDayAdapter;
import daltedex.lifestyle.beautyfit.alarm.AlarmScheduler;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.model.SMReminder;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMBaseActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;
import daltedex.lifestyle.beautyfit.bean.MyListview;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddReminderActivity extends SMBaseActivity {
    private TextView timeText;
    private TextView programText;
    private Button deleteButton;
    private LinearLayout timeLayout;
    private LinearLayout labelLayout;
    private MyListview listView;
    private WeekDayAdapter adapter;
    private Calendar calendar;
    private SimpleDateFormat timeFormat;
    private String programId;
    /**
     * The reminder being edited; it is created or read in initData and shared by every listener
     * and by the weekday adapter.
     */
    private SMReminder reminder;
    private SMTitleView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.add_reminder_new;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = (SMTitleView) findViewById(R.id.titleView_add_remind);
        titleView.setLeftBtnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back leaves without saving any changes made to the reminder.
                bbase.usage().record("Reminder_Back_Click", StringConstants.defaultValue());
                finish();
            }
        });
        titleView.setRightBtnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveReminder();
            }
        });

        // Order matters: findViews must fill the views that initData writes to, and initData must
        // set the reminder before initAdapter hands it to the adapter.
        findViews();
        initData();
        initAdapter();
        initTimeClick();
        initTitleView();
    }

    private void initTitleView()
    {
        titleView.setTitle(R.string.reminder);
    }

    private void saveReminder()
    {
        bbase.usage().record("Reminder_OK_Click", StringConstants.defaultValue());

        // With no weekday selected, nothing is saved and the screen stays open behind a prompt.
        if (reminder.isSun() == false && reminder.isMon() == false && reminder.isTues() == false && reminder.isWed() == false && reminder.isThur() == false && reminder.isFri() == false && reminder.isSat() == false)
        {
            showSelectDayDialog();
        }
        else
        {
            if (reminder.isSun())
                bbase.usage().record("Reminder_Sun", StringConstants.defaultValue());
            if (reminder.isMon())
                bbase.usage().record("Reminder_Mon", StringConstants.defaultValue());
            if (reminder.isTues())
                bbase.usage().record("Reminder_Tues", StringConstants.defaultValue());
            if (reminder.isWed())
                bbase.usage().record("Reminder_Wed", StringConstants.defaultValue());
            if (reminder.isThur())
                bbase.usage().record("Reminder_Thur", StringConstants.defaultValue());
            if (reminder.isFri())
                bbase.usage().record("Reminder_Fri", StringConstants.defaultValue());
            if (reminder.isSat())
                bbase.usage().record("Reminder_Sat", StringConstants.defaultValue());

            SMReminder smReminder = null;

            // A reminder with no update time and no id has never been stored. After saving it, the
            // newest row with the same program id is read back, ordered by _id descending and
            // limited to one, so the object passed to the alarm calls carries the stored id.
            if (reminder.getUpdateTime() == 0 && reminder.get_id() == 0)
            {
                SMDataHelper.getInstance().getLiteOrm().save(reminder);

                QueryBuilder<SMReminder> qb = new QueryBuilder<>(SMReminder.class)
                        .whereEquals("p_id", reminder.getP_id())
                        .appendOrderDescBy("_id")
                        .limit(0, 1);

                // Reading index 0 relies on the save having produced a row with this program id.
                smReminder = SMDataHelper.getInstance().getLiteOrm().<SMReminder>query(qb).get(0);
            }
            else
            {
                // Existing reminders get an update time stamp, so later saves are not treated as
                // new.
                reminder.setUpdateTime(System.currentTimeMillis());
                SMDataHelper.getInstance().getLiteOrm().save(reminder);
                smReminder = reminder;
            }

            bbase.log(smReminder.getP_id() + "_" + smReminder.get_id());

            // Alarms are scheduled only for open reminders: the old alarm is cancelled, then the
            // next one scheduled.
            if (smReminder != null && smReminder.isOpen())
            {
                AlarmScheduler.cancelAlarm(this, smReminder);
                AlarmScheduler.scheduleAlarm(this, smReminder);
            }

            finish();
        }
    }

    private void showSelectDayDialog()
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setMessage(getResources().getString(R.string.alert_select_day));
        builder1.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    // The OK button only dismisses the prompt.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );

        builder1.show();
    }

    private void findViews()
    {
        timeText = (TextView) findViewById(R.id.reminder_time);
        programText = (TextView) findViewById(R.id.reminder_program);
        deleteButton = (Button) findViewById(R.id.reminder_delete_btn);

        timeLayout = (LinearLayout) findViewById(R.id.reminder_time_con);
        labelLayout = (LinearLayout) findViewById(R.id.reminder_label);
    }

    private void initData()
    {
        // The HH:mm pattern shows 24-hour time, matching the picker, which opens in 24-hour mode.
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        programId = getIntent().getStringExtra("CURRENT_PROGRAM");

        try
        {
            // A missing extra gives null and a failed cast is caught, so in both cases the screen
            // goes on as for a new reminder.
            reminder = (SMReminder) getIntent().getSerializableExtra("reminder");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The program list is also captured by the label popup listener, which maps menu indices
        // back into it.
        final List<ProgrameModel> programs = SMDataHelper.getInstance().getProgrames();

        // Without programs, the method returns before creating a reminder or attaching the delete
        // and label listeners.
        if (programs.size() < 1)
        {
            return;
        }

        // new remind
        if (reminder == null)
        {
            reminder = new SMReminder();

            String title = "";

            try
            {
                // An id containing stage names the seven-day challenge, whose title comes from a
                // string resource rather than from the localized program names.
                if (programId != null)
                {
                    if (programId.contains("stage"))
                    {
                        title = getResources().getString(R.string.programe_name_seven_day_challenge);
                        reminder.setP_id(programId);
                    }
                    else
                    {
                        title = SMDataHelper.getLocalizedString(programId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
                        reminder.setP_id(programId);
                    }
                }
                else
                {
                    // With no program id in the intent, the first program is used.
                    title = SMDataHelper.getLocalizedString(programs.get(0).get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
                    reminder.setP_id(programs.get(0).get_id());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            programText.setText(title);
            timeText.setText(timeFormat.format(System.currentTimeMillis()));

            // New reminders start open and repeating, timed at the moment the screen opened.
            reminder.setOpen(true);
            reminder.setCreateTime(System.currentTimeMillis());
            reminder.setNoticeTime(System.currentTimeMillis());
            reminder.setRepeat(true);
        }
        else
        {
            try
            {
                if (reminder.getP_id().contains("stage"))
                {
                    programText.setText(getResources().getString(R.string.programe_name_seven_day_challenge));
                }
                else
                {
                    programText.setText(SMDataHelper.getLocalizedString(reminder.getP_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            timeText.setText(timeFormat.format(reminder.getNoticeTime()));
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.usage().record("Reminder_Delete_Click", StringConstants.defaultValue());

                    // The alarm is cancelled together with the row, so no alarm is left for a
                    // deleted reminder.
                    AlarmScheduler.cancelAlarm(AddReminderActivity.this, reminder);
                    SMDataHelper.getInstance().getLiteOrm().delete(reminder);
                    finish();
                }
            });
        }

        labelLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bbase.usage().record("Reminder_Label_Click", StringConstants.defaultValue());

                PopupMenu popupMenu = new PopupMenu(getActivity(), findViewById(R.id.view_anchor));
                Menu menu = popupMenu.getMenu();
                // Each menu item's id and order are its index in programs, which the click handler
                // uses to find the chosen program. Example: the third program gets id 2, so
                // picking it sets the program id from programs.get(2).
                int i = 0;

                for (ProgrameModel programe : programs)
                {
                    String name = "";

                    try
                    {
                        name = SMDataHelper.getLocalizedString(programe.get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    menu.add(0, i, i, name);
                    i++;
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        bbase.log(item.toString());
                        // The label shows the menu item's text, which is the localized name, or
                        // empty if the lookup failed.
                        programText.setText(item.toString());
                        reminder.setP_id(programs.get(item.getItemId()).get_id());
                        return false;
                    }
                });

                popupMenu.show();
            }
        });
    }

    private void initTimeClick()
    {
        // The picker opens at the time this screen was set up, not at the reminder's stored notice
        // time.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Reminder_Time_Click", StringConstants.defaultValue());

                Context context = v.getContext();

                TimePickerDialog picker = new TimePickerDialog(context,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Builds today's date with the chosen hour and minute and zero
                                // seconds, while milliseconds keep their current value. Example:
                                // picking 7 and 30 shows 07:30 and stores today's 07:30 as the
                                // notice time.
                                Calendar _genCal = Calendar.getInstance();
                                _genCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                _genCal.set(Calendar.MINUTE, minute);
                                _genCal.set(Calendar.SECOND, 0);

                                timeText.setText(timeFormat.format(_genCal.getTime()));
                                // Only the in-memory reminder changes here; nothing is stored
                                // until saveReminder runs.
                                reminder.setNoticeTime(_genCal.getTime().getTime());
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        true);

                picker.show();
            }
        });
    }

    private void initAdapter() {
        listView = (MyListview) findViewById(R.id.list);
        listView.setFocusable(false);
        // The adapter gets the same reminder instance that saveReminder checks for selected days.
        adapter = new WeekDayAdapter(this, reminder);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume()
    {
        // Records a page view on every resume, including returns from other screens.
        super.onResume();
        bbase.usage().record("Reminder_Activity_PV", StringConstants.defaultValue());
    }
}
