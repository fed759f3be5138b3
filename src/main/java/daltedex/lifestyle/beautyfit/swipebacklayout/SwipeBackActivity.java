/*
 * Activity base that hands swipe-to-close behaviour to a SwipeBackHelper built in onCreate. The
 * helper is notified on creation and post-creation, and every SwipeBackHost method goes through
 * its SwipeBackLayout. getSwipeBackLayout must not be called before super.onCreate has run, since
 * the helper is null until then.
 */
package daltedex.lifestyle.beautyfit.swipebacklayout;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SwipeBackActivity extends AppCompatActivity implements SwipeBackHost {

    protected SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // Falls back to the helper for views missing from the activity's own hierarchy. The null
        // check covers any call made before onCreate has built the helper.
        if (view == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return view;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }

    @Override
    public void scrollToFinishActivity() {
        SwipeBackUtils.prepareSwipeFinish(this);
        getSwipeBackLayout().scrollToFinish();
    }
}
