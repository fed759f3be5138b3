/*
 * Fills the header of a workout program preview: a banner image, the exercise count, a minutes
 * figure, calories, and a localized title and description. Text and image are looked up through
 * SMDataHelper by a program id, while the counts come from the model itself. The one-argument
 * overload uses the model's own id; the two-argument one lets a caller pass another id. The banner
 * is sized once, when the view is built.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.model.AbstractModels;

public class WorkoutPreviewHeaderView extends FrameLayout {

    private TextView exerciseText;
    private TextView minsText;
    private TextView kcalText;
    private TextView titleText;
    private TextView descText;

    private ImageView programImage;

    public WorkoutPreviewHeaderView(Context context) {
        this(context, null);
    }

    public WorkoutPreviewHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutPreviewHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ViewGroup.inflate(getContext(), R.layout.view_workout_preview_header, this);
        programImage = (ImageView) findViewById(R.id.iv_preview_program);
        // The inflated layout's params are reused: width becomes the screen width and height half
        // of it, so 1080px wide gives 540px tall.
        ViewGroup.LayoutParams params = programImage.getLayoutParams();
        params.width = DisplayUtils.getScreenWidth(getContext());
        params.height = (int) (params.width / 2.0);
        programImage.setLayoutParams(params);
        exerciseText = (TextView) findViewById(R.id.tv_preview_exercise);
        minsText = (TextView) findViewById(R.id.tv_preview_mins);
        kcalText = (TextView) findViewById(R.id.tv_preview_kcal);
        titleText = (TextView) findViewById(R.id.tv_preview_title);
        descText = (TextView) findViewById(R.id.tv_preview_desc);
    }

    public void setBackClickListener(OnClickListener listener) {

    }

    public void setProgramModel(AbstractModels programModel) {
        setProgramModel(programModel, programModel.get_id());
    }

    public void setProgramModel(AbstractModels programModel, String pid) {
        // A null model leaves every view as it was.
        if (programModel == null) {
            return;
        }

        // Values get two trailing spaces, so a program with 12 actions shows "12  ".
        exerciseText.setText(programModel.getAction().size() + "  ");
        minsText.setText("7" + "  ");
        kcalText.setText(programModel.getKcal() + "  ");

        // With empty defaults, a failing name lookup leaves both title and description blank,
        // while a failing description lookup still shows the title.
        String name = "";
        String desc = "";

        try {
            name = SMDataHelper.getLocalizedString(pid, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
            desc = SMDataHelper.getLocalizedString(pid, SMDataHelper.SM_NAME_TYPE.PROGRAME_DESC);

        } catch (Exception e) {
            e.printStackTrace();
        }
        titleText.setText(name);
        descText.setText(desc);

        int imgResId = SMDataHelper.getDrawableResId(pid, SMDataHelper.SM_NAME_TYPE.PROGRAME_DRAWABLE);
        // A result of 0 means no resource, so the default loading drawable is shown; the same
        // drawable is also the placeholder while Glide loads.
        if (imgResId == 0) {
            imgResId = R.drawable.sm_bg_default_fit_loading;
        }
        Glide.with(getContext()).asBitmap().load(imgResId)
                .placeholder(R.drawable.sm_bg_default_fit_loading)
                .centerCrop()
                .into(programImage);
    }

}
