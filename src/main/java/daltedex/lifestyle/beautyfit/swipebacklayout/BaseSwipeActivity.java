/*
 * Applies swipe settings to the layout that SwipeBackActivity builds: swipe mode, edge tracking
 * and a 0.3 sensitivity.
 */
package daltedex.lifestyle.beautyfit.swipebacklayout;

import android.os.Bundle;

public class BaseSwipeActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set swipe options
        getSwipeBackLayout().setSwipeMode(1);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        getSwipeBackLayout().setSensitivity(this, 0.3f);
    }
}
