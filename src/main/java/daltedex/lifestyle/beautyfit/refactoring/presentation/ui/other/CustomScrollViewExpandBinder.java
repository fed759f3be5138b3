/*
 * Turns the vertical scroll position of a CustomScrollView into a 0-to-1 progress value measured
 * against a fixed critical height, reported with a direction flag to one listener.
 * setProgressListener installs the inner scroll listener on its first call only; later calls just
 * swap the callback. scrolledY holds the last clamped position, so reporting for increasing
 * positions stops once the critical height has been reached.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other;

import android.util.Log;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.CustomScrollView;

public class CustomScrollViewExpandBinder {

    private static final String TAG = RecyclerViewExpandBinder.class.getSimpleName();

    private CustomScrollView scrollView;
    private int criticalHeight;
    public ShareCallbacks.BiValueCallback<Boolean, Float> progressListener;


    public CustomScrollViewExpandBinder(CustomScrollView scrollView, int criticalHeight) {
        this.scrollView = scrollView;
        this.criticalHeight = criticalHeight;
        Log.d(TAG, "RecyclerViewExpandBinder: criticalHeight " + criticalHeight);
    }

    private int scrolledY;

    private CustomScrollView.ScrollChangeListener innerListener = new CustomScrollView.ScrollChangeListener() {
        @Override
        public void onScrolled(int x, int scrollingY, int oldX, int oldY) {
            Log.d(TAG, "onScrollChanged: " + scrollingY);
            // Negative positions from overscroll are clamped to 0, so the ratio never drops below
            // 0.
            if (scrollingY < 0) {
                scrollingY = 0;
            }
            if (oldY < 0) {
                oldY = 0;
            }
            // Position increasing: e.g. criticalHeight 200 and y 50 give 0.25; y 250 reports 1
            // once, and after that isPastCriticalHeight suppresses further calls.
            if (scrollingY > oldY) {
                if (!isPastCriticalHeight()) {
                    float scrollingRatio = 1;
                    if (scrollingY < criticalHeight) {
                        scrollingRatio = (float) scrollingY / criticalHeight;
                    }
                    if (progressListener != null) {
                        progressListener.onCallback(true, scrollingRatio);
                    }
                }
            } else if (scrollingY < oldY) {
                // Position decreasing reports only at or below the critical height, with the raw
                // ratio; e.g. y 100 of 200 gives false and 0.5.
                if (scrollingY <= criticalHeight) { // 临界点之前下滑
                    if (progressListener != null) {
                        progressListener.onCallback(false, (float) scrollingY / criticalHeight);
                    }
                }
            }
            scrolledY = scrollingY;
        }
    };

    private boolean isPastCriticalHeight() {
        return scrolledY >= criticalHeight;
    }

    private boolean hasListener;

    public void setProgressListener(ShareCallbacks.BiValueCallback<Boolean, Float> progressListener) {
        if (!hasListener) {
            scrollView.setInnerListener(innerListener);
        }
        this.progressListener = progressListener;
        hasListener = true;
    }

}
