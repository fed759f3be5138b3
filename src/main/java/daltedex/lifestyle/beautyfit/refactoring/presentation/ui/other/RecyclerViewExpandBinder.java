/*
 * Converts RecyclerView vertical scrolling into a 0-to-1 progress value measured against a
 * critical height and reports it with a direction flag. RecyclerView reports only deltas, so
 * scrolledY adds up dy into an estimated offset that is clamped at 0. The scroll listener is added
 * on the first setProgressListener call only, so repeated calls don't stack listeners.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;

public class RecyclerViewExpandBinder {

    private static final String TAG = RecyclerViewExpandBinder.class.getSimpleName();

    private RecyclerView recyclerView;
    private int criticalHeight;
    public ShareCallbacks.BiValueCallback<Boolean, Float> progressListener;

    public RecyclerViewExpandBinder(RecyclerView recyclerView, int criticalHeight) {
        this.recyclerView = recyclerView;
        this.criticalHeight = criticalHeight;
        Log.d(TAG, "RecyclerViewExpandBinder: criticalHeight "  + criticalHeight );
    }

    private int scrolledY;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Running offset built from deltas; e.g. scrolledY 180 plus dy 40 gives 220, so with
            // criticalHeight 200 the ratio is 1 and later positive deltas report nothing.
            int scrolled = scrolledY + dy;
            if (scrolled <= 0) {
                scrolled = 0;
            }
            if (dy > 0) {
                if (!isPastCriticalHeight()) {
                    float scrollingRatio = 1;
                    if (scrolled < criticalHeight) {
                        scrollingRatio = (float) scrolled / criticalHeight;
                    }
                    if (progressListener != null) {
                        progressListener.onCallback(true, scrollingRatio);
                    }
                }
            } else if (dy < 0) {
                // Negative deltas report only at or below the critical height; e.g. 220 minus 60
                // gives 160, which reports false with 0.8.
                if (scrolled <= criticalHeight) { // 临界点之前下滑
                    if (progressListener != null) {
                        progressListener.onCallback(false, (float) scrolled / criticalHeight);
                    }
                }
            }
            scrolledY = scrolled;
        }
    };

    private boolean isPastCriticalHeight() {
        return scrolledY >= criticalHeight;
    }

    private boolean hasListener;

    public void setProgressListener(ShareCallbacks.BiValueCallback<Boolean, Float> progressListener) {
        if (!hasListener) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        this.progressListener = progressListener;
        hasListener = true;
    }

}
