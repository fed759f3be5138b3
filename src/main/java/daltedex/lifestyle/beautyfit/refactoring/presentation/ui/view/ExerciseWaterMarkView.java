/*
 * Exercise summary watermark: it inflates a layout of five stroked text views, collects them in a
 * list so styling applies to all alike, and fills them from an ExerciseWaterMarkParam. The
 * constructor sets a stroke width and color mode 0. setColorType swaps text and stroke colors for
 * other modes, and setParamInfo sets the count, name, calories, minutes and exercise count with
 * localized suffixes.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.helper.TypefaceCache;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.ExerciseWaterMarkParam;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class ExerciseWaterMarkView extends BaseWaterMarkView {

    private StrokeTextView timesView;
    private StrokeTextView programNameView;
    private StrokeTextView calView;
    private StrokeTextView minutesView;
    private StrokeTextView programCountView;
    private List<StrokeTextView> textViews;

    public ExerciseWaterMarkView(@NonNull Context context) {
        this(context, null);
    }

    public ExerciseWaterMarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExerciseWaterMarkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_watermark_exercise, this);
        initViews();
    }

    private void initViews() {
        timesView = (StrokeTextView) findViewById(R.id.tv_watermark_exercise_times);
        programNameView = (StrokeTextView) findViewById(R.id.tv_watermark_exercise_program_name);

        // Only the program name uses this cached font; the others keep the layout's typeface.
        programNameView.setTypeface(TypefaceCache.getTypeface(getContext(), "fonts/Raleway-Black.ttf"));
        calView = (StrokeTextView) findViewById(R.id.tv_watermark_exercise_carl);
        minutesView = (StrokeTextView) findViewById(R.id.tv_watermark_exercise_minutes);
        programCountView = (StrokeTextView) findViewById(R.id.tv_watermark_exercise_programcount);

        // textViews must be filled before setColorType runs, because setColorType iterates the
        // list.
        textViews = new ArrayList<>();
        textViews.add(timesView);
        textViews.add(programNameView);
        textViews.add(calView);
        textViews.add(minutesView);
        textViews.add(programCountView);

        for (StrokeTextView textView : textViews) {
            textView.setStrokeWidth(0.8f);
        }

        setColorType(0);
    }


    @Override
    public void setColorType(int mode) {
        // Mode 0 uses one color for text and the other for the stroke; any other value, not only
        // 1, swaps them.
        if (mode == 0) {
            for (StrokeTextView textView : textViews) {
                textView.setTextColor(getResources().getColor(R.color.white_mark_tv_color));
                textView.setStrokeColor(getResources().getColor(R.color.black_mark_tv_color));
            }
        } else {
            for (StrokeTextView textView : textViews) {
                textView.setTextColor(getResources().getColor(R.color.black_mark_tv_color));
                textView.setStrokeColor(getResources().getColor(R.color.white_mark_tv_color));
            }
        }

    }

    public void setParamInfo(ExerciseWaterMarkParam watermarkParam) {
        String text;

        // The singular string is used for exactly 1 and the plural one otherwise; e.g. 3 formats
        // share_times with "3", and 0 also takes the plural.
        if (watermarkParam.getTimes() == 1) {
            text = String.format(getResources().getString(R.string.share_time), "1");
        } else {
            text = String.format(getResources().getString(R.string.share_times), "" + watermarkParam.getTimes());
        }

        timesView.setText(text);
        programNameView.setText(watermarkParam.getProgramName());
        // Numbers are joined directly to a localized unit string, e.g. 120 followed by the kcal
        // string, with no separator beyond what that string itself contains.
        calView.setText(watermarkParam.getCal() + getContext().getResources().getString(R.string.exercise_kcal));
        minutesView.setText(watermarkParam.getMinutes() + getResources().getString(R.string.min));
        programCountView.setText(watermarkParam.getActionCount() + getResources().getString(R.string.exercises));
    }
}
