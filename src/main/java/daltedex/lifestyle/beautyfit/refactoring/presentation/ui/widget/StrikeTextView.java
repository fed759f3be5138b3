/*
 * Text view that always draws its text struck through. Each constructor sets the paint flags
 * itself, since the constructors do not chain.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrikeTextView extends TextView {
    public StrikeTextView(Context context) {
        super(context);
        initPaint();
    }

    public StrikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StrikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        int flags = Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
        // setFlags replaces the whole flag set, so any paint flag not listed here is cleared,
        // leaving only strike-through and anti-aliasing.
        getPaint().setFlags(flags);
    }
}
