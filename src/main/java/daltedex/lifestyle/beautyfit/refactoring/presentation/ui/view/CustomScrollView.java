/*
 * ScrollView that forwards each scroll-position change, with new and old x and y, to one optional
 * listener after the normal handling; CustomScrollViewExpandBinder uses it to compute scroll
 * progress.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {


    private ScrollChangeListener innerListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (innerListener != null) {
            innerListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setInnerListener(ScrollChangeListener listener) {
        // Only one listener is held; setting another replaces it, and null stops forwarding.
        innerListener = listener;
    }

    public interface ScrollChangeListener {
        void onScrolled(int x, int y, int oldX, int oldY);
    }
}
