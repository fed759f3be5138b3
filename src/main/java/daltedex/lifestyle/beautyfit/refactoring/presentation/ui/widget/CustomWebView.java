/*
 * Calls onScrollTop or onScrollAway from the vertical positions given to onScrollChanged, and
 * remembers the last background colour set so callers can ask whether it is transparent.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * A WebView that reports whether its page is scrolled to the top or away from it.
 */
public class CustomWebView extends WebView {

    /**
     * Both methods are empty, so a listener overrides only the one it needs.
     */
    public static class ScrollChangeListener {
        public void onScrollTop() {
        }

        public void onScrollAway() {
        }
    }

    private ScrollChangeListener scrollChangeListener;
    private int backgroundColor = Color.WHITE;

    public CustomWebView(Context context) {
        super(context);
    }

    public void setWebViewScrollChangeListener(ScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener == null) {
            return;
        }
        // onScrollTop fires on every change that lands at 0, and onScrollAway only when leaving 0:
        // a scroll from 0 to 30 fires away, 30 to 60 fires nothing, and 60 to 0 fires top.
        if (t == 0) {
            scrollChangeListener.onScrollTop();
        } else if (oldt == 0) {
            scrollChangeListener.onScrollAway();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        backgroundColor = color;
    }

    public boolean isTransparentBackground() {
        // An alpha of 0 means fully transparent; the default white gives false.
        return Color.alpha(backgroundColor) == 0;
    }
}
