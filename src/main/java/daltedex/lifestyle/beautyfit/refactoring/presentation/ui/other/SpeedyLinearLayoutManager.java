/*
 * LinearLayoutManager whose smooth scroll gets faster with distance: the per-pixel time of the
 * default scroller is divided by a factor that grows with the number of items between the last
 * visible item and the target.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // The scroller that super starts is replaced by the one started below, because
        // startSmoothScroll stops a running scroller first.
        super.smoothScrollToPosition(recyclerView, state, position);
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SpeedyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            //This returns the milliseconds it takes to
            //scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                int lastVisibleItemPosition = findLastVisibleItemPosition();
                float orginalSpeed = super.calculateSpeedPerPixel(displayMetrics);
                int base = 5;
                // Integer division makes the factor step in whole numbers: a gap of 0 to 4 items
                // keeps the default speed, 5 to 9 halves the time per pixel, and 12 gives (12+5)/5
                // = 3.
                return orginalSpeed / ((Math.abs(lastVisibleItemPosition - position) + base) / base);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
