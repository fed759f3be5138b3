/*
 * Slides its first child up and down over what lies behind it by setting the child's vertical
 * translation. onInterceptTouchEvent takes a vertical drag from the children only when the panel,
 * rather than an inner SMScrollInnerRecyclerView, should move. onTouchEvent then makes the child
 * follow the finger from the top it had at the down event, and on release settles it at the
 * nearest of three rest tops. Every move reports progress and visible height to the listener, and
 * every settle also reports the status it rested at.
 */
package daltedex.lifestyle.beautyfit.ui.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel (the first child) that the user drags up and down over what lies behind it. It rests at
 * one of three heights from the top: EXPANDED at minOffset, OPENED where maxOffset of it is left
 * visible, and EXIT where only exitOffset of it is left. Touches above the panel pass through.
 * Scroll progress is 0 when expanded and 1 when opened.
 */
public class ScrollLayout extends FrameLayout {
    public enum Status { EXPANDED, OPENED, EXIT }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status status);

        void onChildScroll(int currentBottomPosition);
    }

    /**
     * Example with height 1000, minOffset 100, maxOffset 400 and exitOffset 150: the panel's top
     * rests at 100 expanded, 600 opened and 850 at exit.
     */
    private int minOffset, maxOffset, exitOffset;
    private boolean allowHorizontalScroll, openWhenLaidOut;
    private OnScrollChangedListener listener;
    private float downX, downY;
    private int downTop;
    private final int touchSlop;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setAllowHorizontalScroll(boolean allow) {
        allowHorizontalScroll = allow;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Before the first layout the height is 0, which would put every top but EXPANDED in the wrong
     * place, so the open waits for onLayout.
     */
    public void setToOpen() {
        if (getHeight() == 0) {
            openWhenLaidOut = true;
        } else {
            settle(Status.OPENED);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (openWhenLaidOut && getHeight() > 0) {
            openWhenLaidOut = false;
            settle(Status.OPENED);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(ev);
            return false;
        }
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || Math.abs(dy) < touchSlop
                || allowHorizontalScroll && Math.abs(dx) > Math.abs(dy)) {
            return false;
        }
        View inner = findScrollingChild(this);
        // An upward drag is taken while the panel is still below its expanded top; a downward one
        // is taken only when there is no inner list or that list is already at its own top.
        return dy < 0 ? contentTop() > minOffset : inner == null || !inner.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                // Consuming the down only at or below the panel's top is what lets touches above
                // it reach what lies behind.
                return ev.getY() >= contentTop();
            case MotionEvent.ACTION_MOVE:
                // The new top is clamped between the expanded and exit tops.
                moveTo(Math.max(minOffset, Math.min(top(Status.EXIT), downTop + (int) (ev.getY() - downY))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Status nearest = Status.EXPANDED;
                for (Status status : Status.values()) {
                    // Strict less-than keeps the earlier status on a tie. Example with tops 100,
                    // 600 and 850: released at 700, the distances are 600, 100 and 150, so OPENED
                    // wins.
                    if (Math.abs(top(status) - contentTop()) < Math.abs(top(nearest) - contentTop())) {
                        nearest = status;
                    }
                }
                settle(nearest);
                return true;
        }
        return false;
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downTop = contentTop();
    }

    private int top(Status status) {
        return status == Status.EXPANDED ? minOffset : getHeight() - (status == Status.OPENED ? maxOffset : exitOffset);
    }

    private int contentTop() {
        return getChildCount() == 0 ? 0 : (int) getChildAt(0).getTranslationY();
    }

    private void settle(Status status) {
        moveTo(top(status));
        if (listener != null) {
            listener.onScrollFinished(status);
        }
    }

    private void moveTo(int top) {
        if (getChildCount() == 0) {
            return;
        }
        getChildAt(0).setTranslationY(top);
        if (listener != null) {
            int range = top(Status.OPENED) - minOffset;
            // Progress is linear between the expanded and opened tops and goes past 1 toward EXIT:
            // with tops 100 and 600, a top of 350 gives 0.5 and 850 gives 1.5.
            listener.onScrollProgressChanged(range <= 0 ? 1f : (float) (top - minOffset) / range);
            listener.onChildScroll(getHeight() - top);
        }
    }

    private static View findScrollingChild(View view) {
        if (view instanceof SMScrollInnerRecyclerView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findScrollingChild(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
