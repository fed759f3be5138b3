/*
 * Inflates the card layout into itself and fills it from one ShareExerciseParam: the picture from
 * its drawable id, and the watermark view from the whole param.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.ShareExerciseParam;

/**
 * The finished-workout card: the program's picture under the workout's watermark.
 */
public class ShareProgramCardView extends FrameLayout {

    private final ImageView programImage;
    private final ExerciseWaterMarkView waterMarkView;

    public ShareProgramCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_share_program_card, this);
        programImage = (ImageView) findViewById(R.id.iv_share_program);
        waterMarkView = (ExerciseWaterMarkView) findViewById(R.id.view_watermark_exercise);
    }

    public void setExerciseParam(ShareExerciseParam param) {
        // 0 is never a valid resource id, so it means keep the picture the layout already shows;
        // the watermark is updated either way.
        if (param.getDrawableId() != 0) {
            programImage.setImageResource(param.getDrawableId());
        }
        waterMarkView.setParamInfo(param);
    }
}
