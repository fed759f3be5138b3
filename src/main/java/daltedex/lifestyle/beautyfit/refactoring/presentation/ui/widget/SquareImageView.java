/*
 * Image view that is measured with the width constraint on both axes. An exact width, such as a
 * fixed size or match_parent column in a grid, gives an equal height, so the view comes out
 * square.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView
{
    public SquareImageView(Context context)
    {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width spec is passed as the height spec, so the parent's height constraint is
        // ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // overriding onMeasure MUST call setMeasuredDimension or super.onMeasure
    }
}
