/*
 * Shows today's workout totals as a share prompt. onCreate marks the daily share as shown, then
 * sums today's records into minutes, kcal and circuits and shows them beside today's month and
 * day. Close only finishes. Share opens the share detail screen with those texts, then finishes.
 * Tapping the content finishes and posts ChangeTabEvent(1) on the default EventBus.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.activity.ShareDetailActivity;
import daltedex.lifestyle.beautyfit.event.ChangeTabEvent;
import daltedex.lifestyle.beautyfit.helper.TrackDateUtils;
import daltedex.lifestyle.beautyfit.model.SMRecord;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.DailyRecordUseCase;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMBaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyWorkoutShareActivity extends SMBaseActivity implements View.OnClickListener {

    private TextView minutesView;
    private TextView kcalView;
    private TextView timesView;
    private TextView daysView;

    private String minutesText;
    private String kcalText;
    private String circuitsText;

    private View closeButton;
    private View shareButton;
    private View contentView;
    private DailyRecordUseCase dailyRecordUseCase;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_wokout_share;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stretches the window to full width and height.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        dailyRecordUseCase = UseCaseFactory.createDailyRecordUseCase();
        // Marked as soon as the screen is created, before totals load, so it counts as shown even
        // if the user closes it at once.
        dailyRecordUseCase.markDailyShareShown();

        initViews();
        loadSummary();


    }

    private void initViews() {
        minutesView = (TextView) findViewById(R.id.tv_mins);
        kcalView = (TextView) findViewById(R.id.tv_kcal);
        timesView = (TextView) findViewById(R.id.tv_times);
        daysView = (TextView) findViewById(R.id.tv_days);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        contentView = findViewById(R.id.view_content);
        contentView.setOnClickListener(this);
    }

    private void loadSummary() {

        long kcal, mins, totalCircus;
        ArrayList<SMRecord> records;
        records = dailyRecordUseCase.getTodayRecords();
        kcal = 0;
        mins = 0;
        totalCircus = 0;

        // A null list leaves all three totals at zero.
        if (records != null) {
            for (SMRecord record : records) {
                // One try covers all three fields. If circuits fail to parse, nothing from that
                // record is added. If only kcal fails, e.g. circuits "3", 12 minutes, kcal "abc",
                // then 3 and 12 stay added and kcal is skipped.
                try {
                    totalCircus += Long.parseLong(record.getCircuits());
                    mins += record.getDuringTime();
                    kcal += Long.parseLong(record.getKcal());

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // minutesText holds its unit, but kcalText and circuitsText hold bare numbers. All three
        // are passed on to the share detail screen unchanged, the minutes also as a bare number.
        minutesText = mins + " " + getString(R.string.exercise_minutes);
        minutesView.setText(minutesText);

        kcalText = kcal + "";
        kcalView.setText(kcalText + " " + getString(R.string.exercise_kcal));

        circuitsText = totalCircus + "";
        timesView.setText(circuitsText + " " + getString(R.string.circuits));

        // This view holds the month name and day from formatDate.
        daysView.setText(formatDate());

    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by reference against the views stored in initViews.
        if (v == closeButton) {
            this.finish();
        } else if (v == shareButton) {
            openShareDetail();
            finish();
        } else if (v == contentView) {
            finish();
            ChangeTabEvent changeTabEvent = new ChangeTabEvent(1);
            EventBus.getDefault().post(changeTabEvent);
        }

    }

    private void openShareDetail() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(getActivity(), ShareDetailActivity.class);

        // The month-and-day text goes out under PROGRAM_NAME, or an empty string if the view's
        // text is null.
        bundle.putString("PROGRAM_NAME", daysView.getText() == null ? "" : daysView.getText().toString());
        // PROGRAM_COUNTS takes the part of minutesText before the first space, e.g. "25 mins"
        // gives "25"; PROGRAM_TIMES takes the full text.
        bundle.putString("PROGRAM_COUNTS", minutesText.split(" ")[0]);
        bundle.putString("PROGRAM_TIMES", minutesText);
        bundle.putString("PROGRAM_EXERCISES", circuitsText);
        bundle.putString("PROGRAM_KCAL", kcalText);
        bundle.putBoolean("NEEDS_SHOW_TOTAL", false);
        bundle.putBoolean("NEEDS_SHOW_DAY", true);
        bundle.putInt("PROGRAM_SHARE_TYPE", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Returns the month name and the day of the month with a space between. The 0-based Calendar
     * month is shifted first, so January reaches getMonthName as 1.
     */
    private String formatDate(){
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1; // 0-index
        int date = cal.get(Calendar.DATE);
        String monthString = TrackDateUtils.getMonthName(month) + "";

        return monthString + " " + date;
    }
}
