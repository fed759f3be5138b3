/*
 * Badge view that inflates its own layout, holds the bean passed to setActivityBean, and treats
 * taps on the whole view or on the hint text as a request to open that bean's screen. Each kind of
 * tap records its own usage event. openActivity then checks that a bean is set and the network is
 * available before navigating, adding a slide-in transition when the context is an Activity;
 * offline it shows a toast instead.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.NetworkUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.FatBurningOpActivityBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.WorkoutUseCase;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

public class ActivityBadgeView extends FrameLayout implements View.OnClickListener {

    private ImageView badgeBackground;
    private ImageView badgeImage;
    private TextView titleView;
    private TextView hintView;
    private FatBurningOpActivityBean activityBean;

    private WorkoutUseCase activityConfig;

    public ActivityBadgeView(Context context) {
        super(context);
        initViews();
    }

    public ActivityBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActivityBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(),R.layout.view_activity_badge,this);
        badgeBackground = (ImageView) findViewById(R.id.iv_activity_badge_bg);
        badgeImage = (ImageView) findViewById(R.id.iv_activity_badge);
        titleView = (TextView) findViewById(R.id.tv_activity_title);
        hintView = (TextView) findViewById(R.id.tv_activity_hint);
        activityConfig = UseCaseFactory.createWorkoutUseCase();

        setOnClickListener(this);
        // The hint gets its own listener, so its taps reach onClick with the hint as the view and
        // log the separate detail event.
        hintView.setOnClickListener(this);
    }

    /**
     * May be left unset or set to null; taps are then still recorded but open nothing.
     */
    public void setActivityBean(FatBurningOpActivityBean activityBean) {
        this.activityBean = activityBean;
    }

    private void openActivity() {
        if (activityBean != null) {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                Navigator.getInstance().openFatBurningOperation(getContext(),activityBean);
                // The transition needs an Activity; with any other context the screen opens
                // without the slide-in.
                if (getContext() instanceof Activity) {
                    Navigator.getInstance().slideRightIn((Activity) getContext());
                }
            } else {
                Toast.makeText(getContext(), R.string.network_error_try_later,Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == hintView) {
            bbase.usage().record("fat_burning_badge_detail_click", StringConstants.defaultValue());
            openActivity();
        } else if (view == this) {
            bbase.usage().record("fat_burning_badge_click", StringConstants.defaultValue());
            openActivity();
        }
    }
}
