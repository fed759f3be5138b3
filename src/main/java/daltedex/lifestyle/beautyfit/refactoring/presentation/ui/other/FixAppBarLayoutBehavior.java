/*
 * AppBarLayout behavior that, after the standard nested-scroll handling, stops a non-touch (fling)
 * nested scroll once the app bar has reached the edge it is moving toward. Both onNestedScroll and
 * onNestedPreScroll pass their vertical delta to stopNestedScrollAtEdge.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopNestedScrollAtEdge(dyUnconsumed, abl, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        stopNestedScrollAtEdge(dy, abl, target, type);
    }


    private void stopNestedScrollAtEdge(int dy, AppBarLayout abl, View target, int type) {
        // Only fling-driven scrolls are stopped; touch scrolls pass through unchanged.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int topAndBottomOffset = getTopAndBottomOffset();
            if (dy < 0) {
                // only top edge need to handle
                if (topAndBottomOffset == 0) {
                    ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
                }
            } else if (dy > 0) {
                // only bottom edge need to handle
                if (topAndBottomOffset == -abl.getTotalScrollRange()) {
                    ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
                }
            }
        }
    }

}
