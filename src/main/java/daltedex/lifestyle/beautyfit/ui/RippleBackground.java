/*
 * One repeating 2-second animator drives fraction from 0 to 1 and invalidates the view each frame.
 * onDraw turns that fraction into the radius and fading alpha of a filled circle, drawn only while
 * the animator exists. Starting is ignored while it already runs. Stopping nulls the animator and
 * redraws so the circle disappears.
 */
package daltedex.lifestyle.beautyfit.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import daltedex.lifestyle.beautyfit.R;

/**
 * Draws a ring that keeps spreading out from the middle, behind its children, while started.
 */
public class RippleBackground extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.ripple_color));
        // A layout skips onDraw by default, so this turns it on. Children are drawn after onDraw,
        // so the circle stays behind them.
        setWillNotDraw(false);
    }

    public void startRippleAnimation() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null) {
            paint.setAlpha((int) (255 * (1 - fraction)));
            // Example: a 400x300 view at fraction 0.5 gets radius 75 and alpha 127, which is 255
            // times 0.5 truncated.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * fraction, paint);
        }
    }
}
