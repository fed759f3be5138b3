/*
 * Base for screens that pick a status bar treatment and supply a layout id; onCreate builds the
 * content hierarchy around that layout according to getStatusBarMode. Color modes stack an
 * optional status bar filler, an optional title bar and the content in a vertical layout.
 * Transparent modes lay an optional shadow strip over the content in a frame layout, and the
 * no-status-bar mode makes the window full screen. Each screen's context is wrapped with the
 * locale saved in settings. The class also tracks whether the screen is resumed and owns one
 * reusable loading dialog, which is hidden on destroy.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltedex.business.base.BBaseActivity;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.refactoring.common.util.StatusBarHelper;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.LanguageInfo;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.LocaleUtils;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMLoadingDialog;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

import java.util.Locale;

public abstract class SMBaseActivity extends BBaseActivity {

    private SMTitleView titleView;
    private SMLoadingDialog loadingDialog;
    /**
     * True between onResume and onPause; subclasses read it through isActivityResumed.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hook for subclasses that runs after the platform onCreate but before any content view
        // exists.
        onBeforeSetContent();

        StatusBarMode statusBarMode = getStatusBarMode();
        if (statusBarMode == StatusBarMode.COLOR_STATUS_BAR ||
                statusBarMode == StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW) {
            // The status bar filler and the title view are added to this vertical layout before
            // the content is inflated, so they sit above it in that order.
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            setContentView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            setupColorStatusBar(statusBarMode, linearLayout);

            // Inflated without a parent, so the layout's own root params give way to the
            // MATCH_PARENT params passed to addView.
            View contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            linearLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } else if (statusBarMode == StatusBarMode.TRANSPARENT_STATUS ||
                statusBarMode == StatusBarMode.TRANSPARENT_STATUS_WITH_SHADOW) {
            FrameLayout frameLayout = new FrameLayout(this);
            setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The content goes in first so that the shadow strip added later by
            // setupTransparentStatusBar is drawn over its top edge.
            View contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            frameLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            setupTransparentStatusBar(statusBarMode, frameLayout);

        } else if (statusBarMode == StatusBarMode.NO_STATUS_BAR) {
            // Window features must be requested before setContentView, which is why this call
            // comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(getLayoutId());
        } else {
            setContentView(getLayoutId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate; when settings hold a language, resource lookups use a context
        // wrapped with that language and country, otherwise the base context is used unchanged.
        LanguageInfo info = SMSettings.getInstance().getLocale();
        if (info == null) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(LocaleUtils.wrapContext(newBase, new Locale(info.getLanguage(), info.getCountry())));
        }
    }

    private void setupColorStatusBar(StatusBarMode statusBarMode, LinearLayout rootView) {
        if (statusBarMode == StatusBarMode.COLOR_STATUS_BAR || statusBarMode == StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW) {
            // From Lollipop the window colors the status bar itself, so no filler view is added;
            // below KitKat neither step runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarHelper.setStatusBarColor(this, getStatusBarColor());

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarHelper.setTranslucentStatus(this);

                // KitKat cannot color the status bar, so a colored view fills its place
                View statusBarView = new View(this);
                statusBarView.setBackgroundColor(getStatusBarColor());
                rootView.addView(statusBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarHelper.getStatusBarHeight(this)));
            }

            // The title view is added in every Android version; its left button finishes the
            // screen, and subclasses reach it through getTitleView.
            if (statusBarMode == StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW) {
                titleView = new SMTitleView(this);
                titleView.setLeftBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rootView.addView(titleView, layoutParams);
            }
        }
    }

    private void setupTransparentStatusBar(StatusBarMode statusBarMode, FrameLayout rootView) {
        if (statusBarMode == StatusBarMode.TRANSPARENT_STATUS || statusBarMode == StatusBarMode.TRANSPARENT_STATUS_WITH_SHADOW) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarHelper.setTransparentStatusBar(getWindow());

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarHelper.setTranslucentStatus(this);
            }

            // Below KitKat no shadow strip is added, and no status bar call is made, so the
            // transparent modes leave the window as it is.
            if (statusBarMode == StatusBarMode.TRANSPARENT_STATUS_WITH_SHADOW) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    View statusBarView = new View(this);
                    statusBarView.setBackgroundColor(getShadowColor());
                    rootView.addView(statusBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarHelper.getStatusBarHeight(this)));
                }
            }
        }
    }

    /**
     * Override to change the color used for the Lollipop status bar and for the KitKat filler
     * view.
     */
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimaryDark);
    }

    protected int getShadowColor() {
        return getResources().getColor(R.color.sm_translucent_statusBar_shadow);
    }

    protected void onBeforeSetContent() {
    }

    protected Activity getActivity() {
        return this;
    }

    protected SMTitleView getTitleView() {
        // Only the title-view color mode creates titleView, so any other mode throws instead of
        // returning null; even in that mode the view is null until onCreate has run.
        if (getStatusBarMode() != StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW) {
            throw new IllegalStateException("not initialize with title view");
        }

        return titleView;
    }

    /**
     * 子类需要实现该方法
     *
     * @return SetContentView 的 layout id
     */
    protected abstract int getLayoutId();

    protected abstract StatusBarMode getStatusBarMode();

    protected void showToast(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    protected void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showLoading() {
        showLoadingDialog(false);
    }

    /**
     * One dialog is created lazily and then reused; each call updates whether the user can cancel
     * it.
     */
    protected void showLoadingDialog(boolean cancellable) {
        if (loadingDialog == null) {
            loadingDialog = new SMLoadingDialog(this);
        }

        loadingDialog.setCancelable(cancellable);
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Does nothing if no dialog was ever created.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super so that a dialog still showing does not outlive the activity's window.
        hideLoading();
        super.onDestroy();
    }

    protected boolean isActivityResumed() {
        return resumed;
    }

    /**
     * NORMAL, and any mode not matched in onCreate, sets the layout directly with no wrapper.
     */
    public enum StatusBarMode {
        NORMAL, COLOR_STATUS_BAR, COLOR_STATUS_BAR_WITH_TITLE_VIEW, TRANSPARENT_STATUS, TRANSPARENT_STATUS_WITH_SHADOW, NO_STATUS_BAR,
    }
}
