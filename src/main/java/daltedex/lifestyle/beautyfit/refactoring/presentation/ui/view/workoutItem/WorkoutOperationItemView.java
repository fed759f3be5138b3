/*
 * Promotional card backed by a fat-burning activity bean. setActivityBean stores the bean and,
 * when the bean and its config are present, loads the config's image URL and sets the title and
 * subtitle. The same loading drawable serves as both placeholder and error image. A tap records an
 * entry-click event, then opens the activity screen when the network is available or shows a short
 * toast otherwise.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.NetworkUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.FatBurningOpActivityBean;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

public class WorkoutOperationItemView extends FrameLayout implements View.OnClickListener{
    private FatBurningOpActivityBean activityBean;
    private ImageView bgView;
    private TextView titleView;
    private TextView contentView;

    public WorkoutOperationItemView(Context context) {
        this(context, null);
    }

    public WorkoutOperationItemView(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public WorkoutOperationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_workout_operation_activity, this);
        initViews();
    }

    private void initViews() {
        bgView = (ImageView)findViewById(R.id.iv_workout_operation_bg);
        titleView = (TextView) findViewById(R.id.tv_workout_operation_title);
        contentView = (TextView) findViewById(R.id.tv_workout_operation_content);
        // The whole card becomes clickable here, before any bean is bound.
        setOnClickListener(this);

    }

    public FatBurningOpActivityBean getActivityBean() {
        return activityBean;
    }

    public void setActivityBean(FatBurningOpActivityBean activityBean) {
        // The bean is stored even when null, so the getter and the click handler always use the
        // value from the last call.
        this.activityBean = activityBean;
        // A null bean or null config leaves the image and texts from the previous bind unchanged.
        if (activityBean!=null && activityBean.getConfig()!=null) {
            Glide.with(getContext()).asBitmap().load(activityBean.getConfig().getImageUrl())
                    .placeholder(R.drawable.sm_bg_default_fit_loading)
                    .error(R.drawable.sm_bg_default_fit_loading)
                    .into(bgView);
            titleView.setText(activityBean.getConfig().getTitle());
            contentView.setText(activityBean.getConfig().getSubTitle());
        }
    }

    @Override
    public void onClick(View v) {
        // The event is recorded before the network check, so it also counts taps that only show
        // the toast.
        bbase.usage().recordEvent("fat_burning_workout_entry_click", StringConstants.defaultValue());
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // The stored bean is passed as it is and is null if setActivityBean was never called
            // with a value.
            Navigator.getInstance().openFatBurningOperation(getContext(),activityBean);
            // The cast requires the context to be an Activity.
            Navigator.getInstance().slideRightIn((Activity) getContext());
        } else {
            Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
        }
    }
}
