/*
 * Adjusts an activity window's status bar. setupStatusBar makes the bar transparent with content
 * under it on API 21 and up, and uses the translucent flag on API 19–20. It does nothing on older
 * versions. When a placeholder view is given, it is then sized to the bar's height so content
 * below it isn't covered. setStatusBarColor instead gives the bar a solid colour.
 */
package daltedex.lifestyle.beautyfit.refactoring.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar or lets the content draw under it (API 21+; translucent on API 19-20).
 */
public class StatusBarHelper {

    /** Content under a transparent status bar; fakeStatusBar (may be null) takes the bar's height. */
    public static void setupStatusBar(Activity activity, View fakeStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTransparentStatusBar(activity.getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity);
        } else {
            // Before API 19 content isn't drawn under the bar, so the placeholder keeps its layout
            // height.
            return;
        }
        if (fakeStatusBar != null) {
            ViewGroup.LayoutParams lp = fakeStatusBar.getLayoutParams();
            // The view must already have layout params, for example from being inflated in a
            // layout.
            lp.height = getStatusBarHeight(activity);
            fakeStatusBar.setLayoutParams(lp);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
        // window doesn't apply the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setTransparentStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN lets content extend under the bar, and LAYOUT_STABLE keeps the insets
        // fixed when bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimen, which collapses the
        // placeholder.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
