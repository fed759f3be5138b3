/*
 * Plays a 500 ms animation on demand: an animator takes shine from 0 to 1, and each frame scales
 * the view and redraws it. While shine is at least 0, onDraw paints eight fading dots in a ring
 * around the centre. The end listener sets shine back to -1, which stops the dots.
 */
package daltedex.lifestyle.beautyfit.ui.shine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import daltedex.lifestyle.beautyfit.R;

/**
 * A badge image that, when played, swells and throws a ring of sparks.
 */
public class ShineButton extends ImageView {

    private static final int SPARKS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float shine = -1f;

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.shine_color));
    }

    public void playShineAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shine = (Float) animation.getAnimatedValue();
                // Scale rises to 1.2 at shine 0.5 and falls back to 1 at the end.
                float scale = 1f + 0.2f * (float) Math.sin(Math.PI * shine);
                setScaleX(scale);
                setScaleY(scale);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shine = -1f;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shine >= 0) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            // Alpha fades from 255 to 0 while the dots move out from 0.6 to 1.0 of half the
            // smaller side; at shine 0.5, alpha is 127 and the dots sit at 0.8 of it.
            paint.setAlpha((int) (255 * (1 - shine)));
            for (int i = 0; i < SPARKS; i++) {
                double angle = 2 * Math.PI * i / SPARKS;
                // Dots are spaced 45 degrees apart, each with a radius of one twelfth of that half
                // side.
                canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * radius * (0.6f + 0.4f * shine),
                        getHeight() / 2f + (float) Math.sin(angle) * radius * (0.6f + 0.4f * shine), radius / 12f, paint);
            }
        }
    }
}
