/*
 * Robolectric tests of the track tab in MainActivity. Stored workout records must fill the bar
 * chart, the summary texts and the record list for the day, week, month and total ranges, and
 * share must pass the totals on to ShareDetailActivity. Weights typed into the BMI dialog must
 * fill the BMI line chart and the health report. The database is deleted before each test;
 * record() writes rows straight through LiteOrm, while openTrackTab and enterWeight drive the UI
 * and idle the main looper after each step.
 */
package daltedex.lifestyle.beautyfit.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.activity.HealthReportActivity;
import daltedex.lifestyle.beautyfit.activity.MainActivity;
import daltedex.lifestyle.beautyfit.activity.ShareDetailActivity;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.SMRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackFragmentTest {

    /**
     * One day in milliseconds, used to date a record to yesterday.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void emptyTables() {
        // SMDataHelper's database outlives a test's application (one process, many tests).
        SMDataHelper.getInstance().getLiteOrm().deleteDatabase();
    }

    @Test
    public void rangesSumTheWorkoutsAndABarTapListsItsDay() {
        Calendar today = Calendar.getInstance();
        // Two seven-minute workouts: one a day ago and one now.
        record(System.currentTimeMillis() - DAY);
        record(System.currentTimeMillis());
        MainActivity main = openTrackTab();
        BarChart chart = main.findViewById(R.id.chart);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // In the day range the chart has two bars, one for yesterday and one for today.
        assertEquals(2, chart.getData().getXVals().size());
        // In the day range param1 shows only today's minutes: 7.
        assertEquals("7", text(main, R.id.param1));
        assertEquals(2, list.getAdapter().getItemCount()); // today's header and record

        main.findViewById(R.id.week_button).performClick();
        // Yesterday's 7 minutes count toward this week unless today is Sunday, when they fall in
        // the previous week and only today's 7 remain.
        assertEquals(today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? "7" : "14", text(main, R.id.param1));
        main.findViewById(R.id.month_button).performClick();
        // On the first of the month yesterday belongs to the previous month, so only today's 7
        // minutes count.
        assertEquals(today.get(Calendar.DATE) == 1 ? "7" : "14", text(main, R.id.param1));
        main.findViewById(R.id.total_button).performClick();
        assertEquals("14", text(main, R.id.param1));
        // Total: 7 + 7 = 14 minutes over two workouts, listed as two day headers and two records.
        assertEquals("2", text(main, R.id.param3));
        assertEquals(4, list.getAdapter().getItemCount());
        main.findViewById(R.id.share_imagebutton).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareDetailActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the total time as the text "14 min".
        assertEquals("14 min", share.getStringExtra("PROGRAM_TIMES"));
        assertEquals("14", text(Robolectric.buildActivity(ShareDetailActivity.class, share).setup().get(), R.id.program_counts));

        main.findViewById(R.id.day_button).performClick();
        // With two bars spread across the chart's width, a touch a quarter of the way in lands on
        // the first one, which is yesterday's.
        tap(chart, chart.getWidth() / 4f); // yesterday's bar of two
        // The list now shows only yesterday: its header and its one record.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder header = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(header, 0);
        // The header shows the selected day in "MMM d" form in the default locale.
        assertEquals(new SimpleDateFormat("MMM d").format(new Date(System.currentTimeMillis() - DAY)),
                ((TextView) header.itemView).getText().toString());
    }

    @Test
    public void weightsEnteredInTheDialogFillTheBmiChartAndTheHealthReport() {
        MainActivity main = openTrackTab();
        main.findViewById(R.id.view_health_card).findViewById(R.id.btn_share_health).performClick();
        // With no weight stored, the health share button starts nothing, and a report opened
        // without an intent finishes at once.
        assertEquals(null, shadowOf(main).getNextStartedActivity()); // no weight yet
        assertTrue(Robolectric.buildActivity(HealthReportActivity.class).setup().get().isFinishing());

        main.findViewById(R.id.not_available_layout).performClick();
        // 60 kg at 165 cm two days ago, then 80 kg one day ago with the height left as it was,
        // giving two points in each line data set.
        enterWeight("60", "165", 2);
        main.findViewById(R.id.setting_weight).performClick();
        enterWeight("80", null, 1);
        LineChart bmiChart = main.findViewById(R.id.bmiChart);
        assertEquals(View.VISIBLE, bmiChart.getVisibility());
        assertEquals(2, ((LineDataSet) bmiChart.getData().getDataSetByIndex(0)).getYVals().size());
        assertEquals(2, ((LineDataSet) bmiChart.getData().getDataSetByIndex(1)).getYVals().size());
        // 80 / 1.65² ≈ 29.38, shown rounded to one decimal as "29.4".
        assertEquals("29.4", text(main, R.id.tv_bmi));

        main.findViewById(R.id.btn_share_health).performClick();
        HealthReportActivity report = Robolectric.buildActivity(HealthReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Overweight", text(report, R.id.currentStatus));
        // 80 kg is the latest entry, so it is the current weight; the BMI of 29.4 is reported as
        // "Overweight".
        assertEquals("80.0KG", text(report, R.id.currentWeight));
        RecyclerView programs = report.findViewById(R.id.suggest_program);
        assertEquals(4, programs.getAdapter().getItemCount()); // three programs and the footer
    }

    private static MainActivity openTrackTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 1 is the track tab; idling runs the work that switching tabs posts.
        main.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities(); // the phone-state permission request
        return main;
    }

    /** Fills the shown BMI dialog (height null: keep the last one), dated daysAgo, and saves. */
    private static void enterWeight(String kg, String cm, int daysAgo) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_weight)).setText(kg);
        if (cm != null) {
            ((EditText) dialog.findViewById(R.id.et_height_cm)).setText(cm);
        }
        // The date text opens a DatePickerDialog; its positive button hands the chosen day back to
        // the BMI dialog before the save.
        dialog.findViewById(R.id.tv_date).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        dialog.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x) {
        // Both events share one uptime timestamp, and y is the view's middle, so only x selects
        // the bar.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    /**
     * Reads the text of a TextView found by id in the given activity.
     */
    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finished seven-minute abs workout ending at that time. */
    public static void record(long time) {
        SMRecord record = new SMRecord();
        record.setP_id("abs_workout");
        record.setCircuits("1");
        record.setDuringTime(7);
        record.setEndTime(time);
        record.setKcal("32");
        // The record's day is kept as yyyy/MM/dd text alongside the end time, in the same form the
        // other tests store.
        record.setCurrentDay(new SimpleDateFormat("yyyy/MM/dd").format(new Date(time)));
        SMDataHelper.getInstance().getLiteOrm().save(record);
    }
}
