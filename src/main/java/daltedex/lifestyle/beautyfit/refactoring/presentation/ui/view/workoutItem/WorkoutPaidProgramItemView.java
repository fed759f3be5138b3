/*
 * Paid program card that reuses the base binding, then shows the lock icon only when the billing
 * manager reports the program as not purchased. The whole card is clickable. A tap records a paid
 * or unpaid click event according to purchase state, clears tips and opens the workout detail
 * screen in both cases.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.billing.BillingManager;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.helper.TipsManager;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

public class WorkoutPaidProgramItemView extends BaseWorkoutProgramItemView implements View.OnClickListener {
    public WorkoutPaidProgramItemView(Context context) {
        this(context, null);
    }

    public WorkoutPaidProgramItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutPaidProgramItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the icon's layout space, so the card does not shift
        // when the lock is shown after binding.
        lockIcon.setVisibility(INVISIBLE);
    }

    @Override
    public void setProgramData(AbstractModels programModel1) {
        // The base binding runs first, so the model and texts are in place before the purchase
        // check.
        super.setProgramData(programModel1);

        boolean purchased = BillingManager.getInstance().isPurchased(programModel1.get_id());
        lockIcon.setVisibility(purchased ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Purchase state is read again at click time rather than reusing the result from the bind.
        if (BillingManager.getInstance().isPurchased(programModel.get_id())) {
            bbase.usage().recordEvent(AnalyticsEvents.paidProgramItemClickEvent(), programModel.get_id());
        }
        else {
            bbase.usage().recordEvent(AnalyticsEvents.unpaidProgramItemClickEvent(), programModel.get_id());
        }
        TipsManager.getInstance().removeTips();
        Navigator.getInstance().openWorkoutDetail(getContext(), programModel.get_id(),
                programModel.isChallenge());
        Navigator.getInstance().slideRightIn((Activity) getContext());
    }
}
