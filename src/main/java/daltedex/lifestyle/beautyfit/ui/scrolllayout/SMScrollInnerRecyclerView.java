package daltedex.lifestyle.beautyfit.ui.scrolllayout;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * The grid inside a ScrollLayout. It reports scroll state changes and the range of adapter
 * positions on screen (x first, y last) of its staggered grid.
 */
public class SMScrollInnerRecyclerView extends RecyclerView {

    public interface OnCustomScrollStateChangeListener {
        void onCustomScrollStateChanged(int newState);
    }

    private OnCustomScrollStateChangeListener stateListener;

    public SMScrollInnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScrollStateChangeListener(OnCustomScrollStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (stateListener != null) {
            stateListener.onCustomScrollStateChanged(state);
        }
    }

    /** True while the grid is at rest: its caller shows cell placeholders only while it moves. */
    public boolean isIdle() {
        return getScrollState() == SCROLL_STATE_IDLE;
    }

    public Point getVisibleRange() {
        StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) getLayoutManager();
        int first = Integer.MAX_VALUE, last = 0;
        for (int p : lm.findFirstVisibleItemPositions(null)) {
            first = Math.min(first, p);
        }
        for (int p : lm.findLastVisibleItemPositions(null)) {
            last = Math.max(last, p);
        }
        return new Point(first, last);
    }
}
