/*
 * Onboarding screen whose single layout holds two panes: a list of programs that are not paid, and
 * a reminder-time picker. onCreate shows the list through loadPrograms. The public
 * showReminderPage swaps to the picker pane for a given program id and wires the clock and start
 * button. Start reads the four digit views back as "HH:mm", saves a repeating reminder, sets the
 * guide preference flags and opens MainActivity. Back on the picker pane returns to the list
 * instead of leaving.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppPrefs;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.adapter.ProgramAdapter;
import daltedex.lifestyle.beautyfit.alarm.AlarmScheduler;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.model.SMReminder;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GuideActivity extends SMBaseActivity {
    /**
     * Kept across pane switches so loadPrograms(false) can reattach the same adapter instead of
     * building a new one.
     */
    private ProgramAdapter adapter;
    private LinearLayout contentLayout;
    private LinearLayout listLayout;
    private LinearLayout reminderLayout;
    /**
     * Stays null until showReminderPage runs, which is why the privacy checkbox listener checks it
     * before enabling.
     */
    private View startButton;
    private TextView termOfServiceView;
    private CheckBox privacyCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.guide;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.NO_STATUS_BAR;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = (LinearLayout) findViewById(R.id.guide_content);
        listLayout = (LinearLayout) findViewById(R.id.guide_list);
        reminderLayout = (LinearLayout) findViewById(R.id.guide_reminder);
        loadPrograms(true);
    }

    /**
     * Called at the end of showReminderPage, after startButton is assigned, so the checkbox
     * listener can toggle it. Unchecking disables start, so no reminder can be saved. Checking the
     * box at the end enables start through the same listener when the box was unchecked.
     */
    private void initPrivacyViews() {
        termOfServiceView = (TextView) findViewById(R.id.tv_term_of_service);
        termOfServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().openPrivacyPolicy(GuideActivity.this);
            }
        });

        privacyCheckBox = (CheckBox) findViewById(R.id.checkBox_privacy);
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (startButton != null) {
                    startButton.setEnabled(isChecked);
                }
            }
        });
        privacyCheckBox.setChecked(true);
    }

    /**
     * Shows the list pane and keeps only programs whose isPaid is false: five programs with two
     * paid give three rows. With refresh false and an adapter already built, the filtered list is
     * still computed but the old adapter is reattached, so its state survives the return from the
     * picker pane.
     */
    private void loadPrograms(boolean refresh) {
        listLayout.setVisibility(View.VISIBLE);
        reminderLayout.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.guide_program_recyclerview);
        ArrayList<ProgrameModel> programes = SMDataHelper.getInstance().getProgrames();
        final ArrayList<ProgrameModel> list = new ArrayList<>();
        for (ProgrameModel programe : programes) {
            if (!programe.isPaid()) {
                list.add(programe);
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A zero change duration makes item updates redraw at once rather than through a timed
        // change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        if (refresh || adapter == null) {
            adapter = new ProgramAdapter(this, list);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each call looks the views up again and replaces both click listeners rather than adding
     * more, so repeat calls do not stack handlers.
     */
    public void showReminderPage(final String programId) {
        bbase.usage().record("Guide_Reminder_Show_PV", StringConstants.defaultValue());
        reminderLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        startButton = findViewById(R.id.btn_guide_start);
        LinearLayout lvClock = (LinearLayout) findViewById(R.id.clock_time);
        final TextView hourTens = (TextView) findViewById(R.id.tv_hour0);
        final TextView hourOnes = (TextView) findViewById(R.id.tv_hour1);
        final TextView minuteTens = (TextView) findViewById(R.id.tv_min0);
        final TextView minuteOnes = (TextView) findViewById(R.id.tv_min1);
        // The picker always opens at the time captured here, when the listener is built, not at
        // the last time the user picked.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        final int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        final int currentMinute = cal.get(Calendar.MINUTE);
        lvClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Guide_Clock_Time_Click", StringConstants.defaultValue());
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Each value is split into tens and ones digits: 7:05 becomes "0", "7",
                        // "0", "5", so the start button later reads "07:05". If the picker is
                        // never used, the digit views keep whatever text the layout gives them.
                        hourTens.setText("" + hourOfDay / 10);
                        hourOnes.setText("" + hourOfDay % 10);
                        minuteTens.setText("" + minute / 10);
                        minuteOnes.setText("" + minute % 10);
                    }
                }, currentHour, currentMinute, DateFormat.is24HourFormat(getContext())).show();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Guide_OK_Click", StringConstants.defaultValue());
                // Rebuilds "HH:mm" from the four digit views, matching the split on ":" in
                // saveReminder.
                String time = hourTens.getText().toString() + hourOnes.getText().toString() + ":" +
                        minuteTens.getText().toString() + minuteOnes.getText().toString();
                saveReminder(time, programId);
                // Both flags are written before MainActivity starts. finish() then removes this
                // screen so back from the main screen does not return here.
                com.daltedex.business.utils.AppPrefs.getInstance().putBoolean("GUIDE_CARD_HEADER_SHOW", true);
                AppPrefs.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        initPrivacyViews();
    }

    /**
     * Turns "HH:mm" into the next time it occurs. At 21:30 with "20:00", today's 20:00 is already
     * past, so one day is added and the notice falls tomorrow at 20:00. With "22:00" it stays
     * today. The reminder is stored as repeating and open, then cancelAlarm and scheduleAlarm are
     * called in that order with the same object.
     */
    private void saveReminder(String time, String programId) {
        String strRtn[] = time.split(":");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        long now = System.currentTimeMillis();
        cal.setTimeInMillis(System.currentTimeMillis());
        if (strRtn == null || strRtn.length != 2) {
            strRtn[0] = "20";
            strRtn[1] = "00";
        }
        // Integer.valueOf throws NumberFormatException if a digit view holds text that is not a
        // number.
        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(strRtn[0]));
        cal.set(Calendar.MINUTE, Integer.valueOf(strRtn[1]));
        // The comparison is strict, so a time equal to now to the millisecond stays today.
        if (now > cal.getTimeInMillis()) {
            cal.add(Calendar.DATE, 1);
        }
        SMReminder reminder = new SMReminder();
        reminder.setRepeat(true);
        reminder.setOpen(true);
        reminder.setUpdateTime(System.currentTimeMillis());
        reminder.setNoticeTime(cal.getTimeInMillis());
        reminder.setCreateTime(System.currentTimeMillis());
        reminder.setP_id(programId);
        SMDataHelper.getInstance().getLiteOrm().save(reminder);
        AlarmScheduler.cancelAlarm(getContext(), reminder);
        AlarmScheduler.scheduleAlarm(getContext(), reminder);
    }

    @Override
    public void onBackPressed() {
        // The list is hidden only while the picker pane shows. Back from the picker re-shows the
        // list, reusing the existing adapter, rather than closing the activity.
        if (listLayout.getVisibility() != View.VISIBLE) {
            bbase.usage().record("Guide_Reminder_Back_Click", StringConstants.defaultValue());
            loadPrograms(false);
        } else {
            bbase.usage().record("Guide_List_Back_Click", StringConstants.defaultValue());
            // If the default back handling throws IllegalStateException, the activity is finished
            // directly, so back still leaves the screen.
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including when the picker pane is the one visible.
        bbase.usage().record("Guide_List_Show_PV", StringConstants.defaultValue());
    }
}
