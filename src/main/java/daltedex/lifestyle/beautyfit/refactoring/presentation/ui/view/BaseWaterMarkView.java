/*
 * Abstract FrameLayout base for watermark overlays; each subclass picks its text and stroke colors
 * in setColorType, and ExerciseWaterMarkView, for example, swaps its two colors between text and
 * stroke depending on whether mode is 0.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseWaterMarkView extends FrameLayout {

    public BaseWaterMarkView(@NonNull Context context) {
        super(context);
    }

    public BaseWaterMarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWaterMarkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setColorType(int mode);
}
