/*
 * Summary header for workout statistics. setAnalysisData writes today's calories, total calories,
 * total days and total minutes from a statistics bean, and setExerciseData passes a week array to
 * a nested week view. A tap anywhere on the header records an event and posts a ChangeTabEvent
 * carrying 1. The two setters are independent and may be called in any order after construction.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.event.ChangeTabEvent;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.LocaleUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.WorkoutExerciseStatisticsBean;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.WorkoutHeaderWeekView;

public class WorkoutHeaderView extends FrameLayout implements View.OnClickListener{
    TextView totalMinsView;
    TextView totalDaysView;
    TextView totalKcalView;
    TextView todayKcalView;

    public WorkoutHeaderView(Context context) {
        this(context, null);
    }

    public WorkoutHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.workout_header, this);
        initViews();
        setOnClickListener(this);
    }

    private void initViews() {
        todayKcalView = (TextView) findViewById(R.id.tv_today_kcal);
        totalMinsView = (TextView) findViewById(R.id.tv_total_mins);
        totalDaysView = (TextView) findViewById(R.id.tv_total_days);
        totalKcalView = (TextView) findViewById(R.id.tv_total_kcal);
    }

    /**
     * The nested week view is looked up again on every call instead of being cached in initViews.
     */
    public void setExerciseData(int[] exerciseData) {
        ((WorkoutHeaderWeekView) findViewById(R.id.view_workout_week)).setWeekData(exerciseData);
    }

    public void setAnalysisData(WorkoutExerciseStatisticsBean bean) {
        // Concatenating with an empty string gives setText a String rather than an int that would
        // be read as a resource id.
        todayKcalView.setText(bean.getTodayKcal()+"");

        totalKcalView.setText(bean.getKcal() + " " + getResources().getString(R.string.exercise_kcal));
        totalDaysView.setText(bean.getDays() + " " + getResources().getString(R.string.days));
        String min=getResources().getString(R.string.exercise_minutes);
        Locale locale = LocaleUtils.getLocale(this.getResources().getConfiguration());
        // For English locales the resource label is replaced by the fixed text "Mins"; other
        // languages keep the resource string. Example: a bean time of 45 shows "45 Mins" in
        // English.
        if(TextUtils.equals("en",locale.getLanguage())) {
            min="Mins";
        }
        totalMinsView.setText(bean.getTime() + " " + min);
    }

    @Override
    public void onClick(View v) {
        bbase.usage().recordEvent("Weekly_Card_Click", StringConstants.defaultValue());
        // The whole header is clickable; it posts tab index 1, while the achievement card posts 2.
        EventBus.getDefault().post(new ChangeTabEvent(1));
    }
}
