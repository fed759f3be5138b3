/*
 * The constructor builds a horizontal LinearLayout with one equal-width tile per ChallengeModel.
 * Each tile is styled against the highest completed challenge position from RecordStats. getView
 * exposes the row, and the click listener is read at tap time, so it can be set after
 * construction.
 */
package daltedex.lifestyle.beautyfit.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.RecordStats;
import daltedex.lifestyle.beautyfit.model.ChallengeModel;

import java.util.ArrayList;

/**
 * One week of the 28-day challenge: a row of seven days, the completed ones selected and the next
 * one activated. A tap reports the week and the day within it.
 */
public class ChallengeWeekView {

    public interface OnDayClickListener {
        void onDayClick(int weekPos, int dayPosInWeek);
    }

    private LinearLayout view;
    private OnDayClickListener listener;

    public ChallengeWeekView(Context context, ArrayList<ChallengeModel> days, final int weekPos) {
        view = new LinearLayout(context);
        // Example: with position 9 the highest completed, nextPos is 10. Tiles with curPos 0 to 9
        // are selected, the one with curPos 10 (labelled "11") is activated, and later ones are
        // neither.
        int nextPos = RecordStats.getMaxCompletedChallengePos() + 1;
        int margin = DisplayUtils.dpToPx(context, 4);
        for (int i = 0; i < days.size(); i++) {
            // The reported dayPos is the tile's index within this week, while curPos is its place
            // in the whole challenge.
            final int dayPos = i;
            int curPos = days.get(i).getCurPos();
            TextView dayView = new TextView(context);
            dayView.setText(String.valueOf(curPos + 1));
            dayView.setGravity(Gravity.CENTER);
            dayView.setBackgroundResource(R.drawable.challenge_day_bg);
            dayView.setSelected(curPos < nextPos);
            dayView.setActivated(curPos == nextPos);
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDayClick(weekPos, dayPos);
                    }
                }
            });
            // A width of 0 with weight 1 splits the row evenly; each tile is 40 dp high with a 4
            // dp margin on every side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(context, 40), 1);
            lp.setMargins(margin, margin, margin, margin);
            view.addView(dayView, lp);
        }
    }

    public View getView() {
        return view;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }
}
