/*
 * Text view that draws an outline under its normal text. onDraw first paints the text with a
 * stroke-style copy of the current paint, then lets the superclass draw the fill on top. The
 * stroke width and color default to 1 px and black. Setters repaint only while the view is
 * attached to a window, which the attach and detach callbacks track.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

public class StrokeTextView extends AppCompatTextView {

    private float strokeWidth;
    private int strokeColor;
    /**
     * Set true only between onAttachedToWindow and onDetachedFromWindow.
     */
    private boolean attached;
    /**
     * Created lazily on the first stroked draw and reused on later draws.
     */
    private TextPaint strokePaint;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void initDefaults() {
        strokeColor = Color.BLACK;
        strokeWidth = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A width of 0 skips the outline pass entirely.
        if (strokeWidth > 0) {
            if (strokePaint == null) {
                strokePaint = new TextPaint();
            }

            TextPaint textPaint = getPaint();
            // Size, typeface, flags and alpha are copied on every draw, so the outline follows any
            // later change to the text paint.
            strokePaint.setTextSize(textPaint.getTextSize());
            strokePaint.setTypeface(textPaint.getTypeface());
            strokePaint.setFlags(textPaint.getFlags());
            strokePaint.setAlpha(textPaint.getAlpha());

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);

            // The whole text is drawn as one run at the first line's baseline.
            String curText = getText().toString();

            float drawableX;
            final int halfAlignment = Gravity.LEFT;
            final int fullAlignment = Gravity.RIGHT;
            int currGravity = getGravity();
            // Gravity.LEFT is 0x03 and Gravity.RIGHT is 0x05. START also matches LEFT here, while
            // CENTER_HORIZONTAL (0x01) matches neither and falls through to centering.
            if ((currGravity & halfAlignment) == halfAlignment) {
                drawableX = getPaddingLeft();
            } else if ((currGravity & fullAlignment) == fullAlignment) {
                drawableX = getWidth() - strokePaint.measureText(curText) - getPaddingRight();
            } else {
                // Centering ignores padding. For example, a width of 200 and a text width of 80
                // give x = 60.
                drawableX = (getWidth() - strokePaint.measureText(curText)) / 2.0f;
            }
            canvas.drawText(curText, drawableX, getBaseline(), strokePaint);
        }

        // keep parent function be able to get called
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void setStrokeWidth(float width) {
        // Only negative widths throw; zero is accepted and turns the outline off.
        if (width < 0) {
            throw new IllegalArgumentException("strokeWidth must be greater than 0");
        }

        strokeWidth = width;

        if (attached) {
            invalidate();
        }
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        if (attached) {
            invalidate();
        }
    }
}
