/*
 * Builds a horizontal strip of seven equal-width day cells, Sunday to Saturday, each an icon over
 * a short label, and marks them from per-day data. The cells are created in code when the view is
 * built. setWeekData then toggles the selected state of each icon and label, and the selector
 * drawable and color state list turn that state into their checked look. The label of the current
 * weekday becomes the "today" text, while the other cells show their day names.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;

import java.util.Arrays;
import java.util.Calendar;

public class WorkoutHeaderWeekView extends LinearLayout {

    private View[] dayViews;
    /**
     * The order matches Calendar.DAY_OF_WEEK minus one, since Sunday is 1 there; setWeekData
     * relies on this.
     */
    private String[] dayNames = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    public WorkoutHeaderWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public WorkoutHeaderWeekView(Context context) {
        this(context, null);
    }

    public WorkoutHeaderWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        int padding = DisplayUtils.dpToPx(getContext(), 8.0f);
        // If the padding comes to 24px on a 1080px screen, 1032px remain and each cell gets 147px
        // after truncation, leaving a few pixels spare.
        int screenWidth = DisplayUtils.getScreenWidth(getContext()) - 2 * padding;
        int dateWidth = (int) (screenWidth / 7.0);
        setPadding(padding, 0, padding, 0);

        dayViews = new View[dayNames.length];
        Typeface typefaceNormal = Typeface.create("sans-serif-light", Typeface.NORMAL);
        for (int i = 0; i < dayNames.length; i++) {
            LinearLayout dayView = new LinearLayout(getContext());
            dayView.setOrientation(VERTICAL);
            LayoutParams dayParams = new LayoutParams(dateWidth, LayoutParams.WRAP_CONTENT);
            dayView.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(dayView, dayParams);
            dayViews[i] = dayView;

            ImageView imageView = new ImageView(getContext());
            // Every cell reuses the same two ids. findViewById on a cell searches only that cell,
            // so each lookup in setWeekData finds that cell's own icon and label.
            imageView.setId(R.id.sm_week_item_iv);
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hi_workout_expression_selector));
            LayoutParams ivParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            dayView.addView(imageView, ivParams);

            TextView textView = new TextView(getContext());
            textView.setId(R.id.sm_week_item_tv);
            textView.setText(dayNames[i]);
            textView.setTextSize(10.0f);
            textView.setTypeface(typefaceNormal);
            textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.text_workout_week_date));
            LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvParams.topMargin = DisplayUtils.dpToPx(getContext(), 8.0f);
            dayView.addView(textView, tvParams);
        }

    }

    public void setWeekData(int[] dayArray) {
        if (dayArray == null) {
            // Null data counts as seven zeros: all icons are cleared, and today is still marked.
            dayArray = new int[7];
            Arrays.fill(dayArray, 0);
        }
        Calendar muCalStartDate = Calendar.getInstance();
        muCalStartDate.setTimeInMillis(System.currentTimeMillis());
        int day = muCalStartDate.get(Calendar.DAY_OF_WEEK);

        // Stops at the shorter of the data and the cells, so a shorter array leaves the remaining
        // cells as they were.
        for (int i = 0; i < dayArray.length && i < dayArray.length && i < dayViews.length; i++) {
            View dayView = dayViews[i];
            int bit = dayArray[i];
            // Any positive value marks the day, so [0, 2, 0, 0, 0, 0, 0] selects only the Monday
            // icon.
            boolean showImage = bit > 0;

            View ivWeek = dayView.findViewById(R.id.sm_week_item_iv);
            ivWeek.setSelected(showImage);

            // On a Wednesday DAY_OF_WEEK is 4, so the cell at index 3 gets the today text.
            if (i + 1 == day) {
                TextView tvWeek = (TextView) dayView.findViewById(R.id.sm_week_item_tv);
                tvWeek.setText(R.string.today);
                dayView.findViewById(R.id.sm_week_item_tv).setSelected(true);
            } else {
                // Restoring the name resets a cell that was labelled today in an earlier call.
                TextView tvWeek = (TextView) dayView.findViewById(R.id.sm_week_item_tv);
                tvWeek.setText(dayNames[i]);
                dayView.findViewById(R.id.sm_week_item_tv).setSelected(false);
            }
        }
    }
}
