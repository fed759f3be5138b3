/*
 * Detects the soft keyboard opening or closing by watching how far a view's bottom edge moves
 * between global layout passes. Subclasses implement the two callbacks, and the instance is
 * registered as a global layout listener. Only a jump larger than 100dp counts as a keyboard
 * change. Smaller moves fire no callback but still update the stored bottom.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.helper;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import daltedex.lifestyle.beautyfit.helper.DisplayUtils;

public abstract class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String tag = KeyboardVisibilityListener.class.getSimpleName();
    private View view;
    /**
     * Zero means no layout has been seen yet, so the first pass only records the bottom.
     */
    private int previousBottom;

    public KeyboardVisibilityListener(View view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (previousBottom != 0) {
            int diff = view.getBottom() - previousBottom;
            previousBottom = view.getBottom();
            // Example: bottom goes from 1800 to 1000 px, so diff is -800, which is past the 100dp
            // threshold, and the keyboard counts as opened.
            if (Math.abs(diff) > DisplayUtils.dpToPx(view.getContext(), 100.0F)) {
                /*
                diff is positive when close keyboard.
                It is negative while open keyboard.
                 */
                if (diff > 0) {
                    Log.d(tag, "onGlobalLayout: hide");
                    onKeyboardHidden();
                } else {
                    onKeyboardOpened();
                    Log.d(tag, "onGlobalLayout: open");
                }
            }
        } else {
            previousBottom = view.getBottom();
        }
    }

    public abstract void onKeyboardOpened();
    public abstract void onKeyboardHidden();
}
