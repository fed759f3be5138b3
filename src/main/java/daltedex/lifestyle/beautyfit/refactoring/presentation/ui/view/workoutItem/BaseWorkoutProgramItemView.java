/*
 * Summary card for one workout program. The constructor inflates a shared layout and sizes the
 * hero image to the screen. setProgramData then fills in the name, calories, exercise count, a
 * fixed duration and the image from one program model, and may reveal a tip banner. Subclasses add
 * click handling and lock-icon rules. They use the package-private view fields that initViews sets
 * during construction, and they read programModel, which stays null until setProgramData has been
 * called.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.TipsManager;
import daltedex.lifestyle.beautyfit.model.AbstractModels;

public abstract class BaseWorkoutProgramItemView extends FrameLayout {
    public static final String TAG = BaseWorkoutProgramItemView.class.getSimpleName();
    ImageView lockIcon;
    TextView programName;
    TextView exerciseCount;
    TextView durationMins;
    TextView kcal;
    ImageView programImage;

    TextView tipsMessage;
    LinearLayout tipsToast;

    /**
     * Set by setProgramData and read by subclass click handlers, so it is null until the first
     * bind.
     */
    protected AbstractModels programModel;
    private boolean needShowTag = true;

    public BaseWorkoutProgramItemView(Context context) {
        this(context, null);
    }

    public BaseWorkoutProgramItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this view as the root attaches the layout directly, so initViews can find the
     * children through this view's own findViewById.
     */
    public BaseWorkoutProgramItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_woukout_free_program, this);
        initViews();
    }

    private void initViews() {
        lockIcon = (ImageView) findViewById(R.id.iv_program_lock);
        programName = (TextView) findViewById(R.id.tv_program_name);
        exerciseCount = (TextView) findViewById(R.id.tv_exercise_count);
        durationMins = (TextView) findViewById(R.id.tv_program_mins);
        kcal = (TextView) findViewById(R.id.tv_program_karl);
        programImage = (ImageView) findViewById(R.id.iv_program_image);

        tipsMessage = (TextView) findViewById(R.id.tips_message_tv);
        tipsToast = (LinearLayout) findViewById(R.id.tips_toast_ll);
        // Image spans the screen width minus 20dp margins on each side, at a 2:1 aspect ratio
        ViewGroup.LayoutParams layoutParams = programImage.getLayoutParams();
        // Example: on a 1080px-wide screen where 20dp is 60px, the image is 1080 - 120 = 960px
        // wide and 480px high.
        layoutParams.width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 20.0F) * 2;
        layoutParams.height = (int) (layoutParams.width / 2.0);
        programImage.setLayoutParams(layoutParams);
    }

    public void setProgramData(AbstractModels programModel1) {
        programModel = programModel1;
        String currentId=programModel.get_id();
        // Starts empty so that a failed lookup leaves the name blank instead of letting the
        // exception escape the bind.
        String localizedStringProgramName = "";
        try {
            localizedStringProgramName = SMDataHelper.getLocalizedString(programModel.get_id(),
                    SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        programName.setText(localizedStringProgramName);
        // Appending a space makes this a String; a bare int passed to setText would be taken as a
        // string resource id.
        kcal.setText(programModel.getKcal() + " ");
        exerciseCount.setText(programModel.getAction().size() + " ");
        // The duration always shows 7, whatever the model holds.
        durationMins.setText(7 + " ");

        // Hidden first so that a recycled view which showed a tip for an earlier program does not
        // keep showing it.
        tipsToast.setVisibility(View.GONE);
        // Each tip shows only when the program id matches its key and the tips manager returns
        // true. The tip is then marked as shown in the same bind.
        if("morning_wake_up".equals(currentId)&&
                TipsManager.shouldShowMorningTips()){
            tipsToast.setVisibility(View.VISIBLE);
            tipsMessage.setText(R.string.workout_tips_toast_message_morning);
            TipsManager.getInstance().markMorningTipsShown();
        }
        if("before_sleep_stretch".equals(currentId)&&
                TipsManager.shouldShowBedtimeTips()){
            tipsToast.setVisibility(View.VISIBLE);
            tipsMessage.setText(R.string.workout_tips_toast_message_bed_time);
            TipsManager.getInstance().markBedtimeTipsShown();
        }

        int resId = SMDataHelper.getDrawableResId(programModel.get_id(), SMDataHelper.SM_NAME_TYPE
                .PROGRAME_DRAWABLE);
        // A zero id means no drawable matched the program id, so the default loading background is
        // used instead.
        if (resId == 0) {
            resId = R.drawable.sm_bg_default_fit_loading;
        }
        // centerCrop fills the fixed 2:1 box set in initViews, whatever the source's own
        // proportions.
        Glide.with(getContext()).asBitmap().load(resId).placeholder(R.drawable
                .sm_bg_default_fit_loading).centerCrop().into(programImage);

    }

    public void setNeedShowTag(boolean needShowTag) {
        this.needShowTag = needShowTag;
    }
}
