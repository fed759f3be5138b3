/*
 * expansion, a fraction from 0 to 1, scales the measured height in onMeasure. toggle animates that
 * fraction over 300 ms, calling setExpansion each frame, which informs the listener and requests a
 * new layout. isExpanded reads the target of the current or last animation, so a second toggle
 * mid-way reverses from the current fraction.
 */
package daltedex.lifestyle.beautyfit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container that opens and closes by animating its height; collapsed at first.
 */
public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        /** fraction 0 (closed) to 1 (open); state one of COLLAPSED, COLLAPSING, EXPANDING, EXPANDED. */
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    private float expansion;
    private int state = COLLAPSED;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return state == EXPANDING || state == EXPANDED;
    }

    public void toggle() {
        final boolean expand = !isExpanded();
        // Listeners are removed before cancel so the old animator's end callback cannot set a
        // final state over the new animation.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        state = expand ? EXPANDING : COLLAPSING;
        animator = ValueAnimator.ofFloat(expansion, expand ? 1f : 0f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpansion((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the current animator may finish the state. The final setExpansion call then
                // reports EXPANDED or COLLAPSED to the listener with the end fraction.
                if (animation == animator) {
                    state = expand ? EXPANDED : COLLAPSED;
                    setExpansion(expansion);
                }
            }
        });
        animator.start();
    }

    private void setExpansion(float expansion) {
        this.expansion = expansion;
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured at full size and then the height is cut: 200 px of content at
        // expansion 0.5 gives 100 px. Since expansion starts at 0, the layout begins with no
        // height.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
