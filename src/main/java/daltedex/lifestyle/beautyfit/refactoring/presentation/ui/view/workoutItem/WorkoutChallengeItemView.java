/*
 * Card for a fixed 28-step challenge. Construction inflates the layout, sets the progress bar
 * maximum to 28, sizes and loads a bundled image, and binds the name from a string resource.
 * refreshProgress reads a cached day count from a daily-record use case, created on the first
 * call, and shows it as bar progress and as "count/28". Tapping the image records two analytics
 * events, clears tips and opens the challenge screen with a slide-in transition.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.TipsManager;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.DailyRecordUseCase;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

import java.util.HashMap;

public class WorkoutChallengeItemView extends FrameLayout implements View.OnClickListener {
    private TextView programNameView;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView programImage;

    /**
     * Created lazily on the first refreshProgress call and reused for every later call.
     */
    private DailyRecordUseCase challengeProgress;
    public WorkoutChallengeItemView(Context context) {
        this(context,null);
    }

    public WorkoutChallengeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutChallengeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Unlike the other cards, this one inflates inside initViews, which has to run before any
        // findViewById.
        super(context, attrs, defStyleAttr); initViews();
    }


    private void initViews() {
        View.inflate(getContext(), R.layout.item_workout_seven_challenge,this);
        programNameView = (TextView)findViewById(R.id.tv_program_name);
        progressBar = (ProgressBar) findViewById(R.id.pb_challenge);
        // The bar maximum matches the "/28" text in refreshProgress, so the two must change
        // together.
        progressBar.setMax(28);
        progressText = (TextView) findViewById(R.id.tv_workout_challenge_progress);
        programImage = (ImageView) findViewById(R.id.iv_program_image);
        // Only the image takes taps here, not the whole card.
        programImage.setOnClickListener(this);
        // Image spans the screen width minus 20dp margins on each side, at a 2:1 aspect ratio
        ViewGroup.LayoutParams layoutParams = programImage.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 20.0F) * 2;
        layoutParams.height = (int) (layoutParams.width / 2.0);
        programImage.setLayoutParams(layoutParams);
        // The image does not depend on any data, so it is loaded once at construction rather than
        // on every refresh.
        Glide.with(getContext()).asBitmap().load(R.drawable.programe_bgimg_seven_day_challenge)
                .placeholder(R.drawable
                        .sm_bg_default_fit_loading).centerCrop().into(programImage);

        bindProgramName();
    }

    private void bindProgramName() {
        // The key is fixed, so setText receives a string resource id; a zero id would make setText
        // throw Resources.NotFoundException.
        int strId=SMDataHelper.getStringResId("seven_day_challenge", SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        programNameView.setText(strId);
    }

    public void refreshProgress() {
        if (challengeProgress==null) {
            challengeProgress = UseCaseFactory.createDailyRecordUseCase();
        }
        // Example: a cached count of 9 sets the bar to 9 of 28 and the text to "9/28". A count
        // above 28 still appears in full in the text, but the bar clamps at its maximum.
        int count = challengeProgress.getCachedDayCount();
        progressBar.setProgress(count);
        progressText.setText(count+"/28");
    }

    @Override
    public void onClick(View v) {
        HashMap programItemMap = new HashMap<String, String>();
        programItemMap.put("Program_Item_Click", "seven_day_challenge");
        // The same click is recorded twice: once with a parameter map and once with the program
        // key as a plain value.
        bbase.usage().recordEventParams(AnalyticsEvents.programItemClickEvent(), programItemMap);
        bbase.usage().recordEvent(AnalyticsEvents.programItemClickEvent(), "seven_day_challenge");
        TipsManager.getInstance().removeTips();
        Navigator.getInstance().openThirtyDays(getContext());
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException.
        Navigator.getInstance().slideRightIn((Activity) getContext());
    }
}
