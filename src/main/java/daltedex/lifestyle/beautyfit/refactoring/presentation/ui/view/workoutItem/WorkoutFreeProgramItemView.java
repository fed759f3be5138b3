/*
 * Free program card that reuses the base layout and binding and hides the lock icon. A tap on the
 * image records a click event with the program id, clears tips and opens the workout detail screen
 * with a slide-in transition.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.helper.TipsManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

public class WorkoutFreeProgramItemView extends BaseWorkoutProgramItemView implements View.OnClickListener {
    public WorkoutFreeProgramItemView(Context context) {
        this(context, null);
    }

    public WorkoutFreeProgramItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutFreeProgramItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener is on the image, not the card, so taps elsewhere on the card are not
        // handled here.
        programImage.setOnClickListener(this);
        lockIcon.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // programModel is set by setProgramData; a tap before the first bind would dereference
        // null.
        bbase.usage().recordEvent(AnalyticsEvents.programItemClickEvent(), programModel.get_id());
        TipsManager.getInstance().removeTips();
        Navigator.getInstance().openWorkoutDetail(getContext(), programModel.get_id(),
                programModel.isChallenge());
        Navigator.getInstance().slideRightIn((Activity) getContext());
    }
}
