/*
 * Shows a fat-burning campaign web page described by an intent extra, and links it to native
 * workout progress, login, program screens and sharing. The WebView is built in code. After the
 * page loads, and on each later return to the screen, a JavaScript call sends the page a
 * per-program completed-flags array and whether to show its one-time completion dialog. The page
 * calls back through a JavaScript interface to open a program, asking for login first when needed,
 * or to open the share screen. Links on the configured host stay in the WebView; other links go to
 * external apps.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.FatBurningOpActivityBean;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.UserDetailBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.WorkoutUseCase;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.CustomWebView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMLoadingDialog;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FatBurningOperationActivity extends SMBaseActivity {


    private static final String TAG = FatBurningOperationActivity.class.getSimpleName() + "11";
    private CustomWebView webView;
    private View titleContainer;
    private SMTitleView titleView;
    /**
     * Set by the JS bridge and kept across the login round trip, so onActivityResult can still
     * open the chosen program.
     */
    private String selectedProgramId;
    private FatBurningOpActivityBean activityBean;
    private WorkoutUseCase progressTracker;
    private SMLoadingDialog loadingDialog;
    private long startTime;
    private boolean firstStart = true;
    /**
     * Workout keys in page order: index i in the progress array and in showChallenge maps to
     * programIds[i].
     */
    private String[] programIds = null;
    /**
     * The count from the last progress push, so a toast appears only when the count has gone up.
     */
    private int lastCompletedCount;
    /**
     * Set in onPageFinished; until then, progress pushes and title background changes are skipped.
     */
    private boolean pageLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fat_burning;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS_WITH_SHADOW;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // A missing extra or config closes the screen before any setup, because everything below
        // relies on getConfig() being non-null.
        Serializable serializable = getIntent().getSerializableExtra("KEY_ACTIVITY_CONTENT");
        if (serializable == null) {
            finish();
            return;
        } else {
            activityBean = (FatBurningOpActivityBean) serializable;
            if (activityBean.getConfig() == null) {
                finish();
                return;
            }
        }
        bbase.usage().record("fat_burning_home_page_show_pv", StringConstants.defaultValue());
        titleContainer = findViewById(R.id.titleView_container);
        titleView = (SMTitleView) findViewById(R.id.titleView_fatBurning);
        titleView.setTitle(activityBean.getConfig().getTitle());
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("fat_burning_home_page_exit_pv", StringConstants.defaultValue());
                finish();
            }
        });
        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("fat_burning_home_page_share_click", StringConstants.defaultValue());
                showShareDialog(false);
            }
        });
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_container);
        // The WebView is added at index 0, below any other children of the container, and fills
        // it.
        webView = new CustomWebView(getApplicationContext());
        container.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressTracker = UseCaseFactory.createWorkoutUseCase();
        programIds = progressTracker.getWorkoutKeys();
        initWebView();
        // Records the completed count at the moment the screen opens.
        Map<String, Object> map = new HashMap<>();
        map.put("progress", getCompletedCount());
        bbase.usage().record("fat_burning_home_program_progress", map);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start is skipped because onPageFinished sends the initial state. Later starts,
        // such as coming back from a workout, refresh the page with the toast enabled.
        if (pageLoaded && !firstStart) {
            updateProgramProgress(true);
        }
        firstStart = false;
    }

    private void updateProgramProgress(boolean toast) {
        // The shown flag is saved as soon as the dialog is decided, so the page is asked to show
        // it only the first time the program is seen complete.
        boolean showCompleteDialog = isProgramComplete() && !SMSettings.getInstance().isFatBurningDialogShown();
        if (showCompleteDialog) {
            bbase.usage().record("fat_burning_home_complete_dialog_show", StringConstants.defaultValue());
            SMSettings.getInstance().setFatBurningDialogShown(true);
        }
        int cnt = getCompletedCount();
        JSONArray array = new JSONArray();
        // Entry i is true when i < cnt; with three programs and cnt 2, the array is
        // [true,true,false].
        for (int i = 0; i < programIds.length; i++) {
            boolean b = i < cnt;
            try {
                array.put(i, b);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "updateProgramProgress: " + String.format("javascript:updateProgress(%s,%b)", array.toString(), showCompleteDialog));
        // With that array and no dialog, the call is
        // javascript:updateProgress([true,true,false],false).
        webView.loadUrl(String.format("javascript:updateProgress(%s,%b)", array.toString(), showCompleteDialog));
        // The toast appears only when the count has risen to 1 or 2. A count of 3 gets no toast;
        // that is the case the completion dialog flag covers.
        if (toast && lastCompletedCount < cnt && cnt >= 1 && cnt <= 2) {
            showToast(R.string.sm_fat_burning_program_complete_toast);
        }
        lastCompletedCount = cnt;
    }

    @Override
    protected void onDestroy() {
        hidePageLoading();
        if (webView != null) {
            // The WebView is emptied, its history cleared, and it is detached from its parent,
            // which is read before destroy, and then destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every exit, including the early finishes in onCreate, so the slide animation and
        // the stay-time event, measured from startTime, are always recorded.
        Navigator.getInstance().slideLeftIn(this);
        Map<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis() - startTime);
        bbase.usage().record("fat_burning_home_page_stay_time", map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code passed to loginForResultFrom. Result 0 counts as a login success and
        // opens the chosen program; 1 is logged as a failure; other codes do nothing.
        if (requestCode == 101) {
            if (resultCode == 0) {
                bbase.usage().record("fat_burning_home_fb_login_dialog_success", StringConstants.defaultValue());
                openSelectedProgram();
            } else if (resultCode == 1) {
                bbase.usage().record("fat_burning_home_fb_login_dialog_failed", StringConstants.defaultValue());
            }
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript and the bridge named JSHandler are set up before the URL loads, so the page
        // can call into native code as soon as it runs.
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "JSHandler");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewScrollChangeListener(new CustomWebView.ScrollChangeListener() {
            @Override
            public void onScrollTop() {
                // The title bar turns transparent at the top and takes a colour when scrolled
                // away, but only after the page has loaded.
                super.onScrollTop();
                if (pageLoaded)
                    titleContainer.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onScrollAway() {
                super.onScrollAway();
                if (pageLoaded)
                    titleContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.sm_fat_burning_title_bg));
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from handling the URL itself. Configured-host
                // URLs are loaded here; others are handed to any app that can view them, and
                // nothing happens if no app can.
                if (isConfiguredHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Callbacks that arrive while the activity is finishing leave the dialogs and
                // views alone.
                if (!isFinishing())
                    showPageLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isFinishing()) {
                    hidePageLoading();
                    pageLoaded = true;
                    // A page with a transparent background turns the title transparent at once.
                    if (webView.isTransparentBackground()) {
                        titleContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                    }
                    // The first progress push is made without a toast.
                    updateProgramProgress(false);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "onJsAlert: " + message);
                return super.onJsAlert(view, url, message, result);
            }
        });
        Log.d(TAG, "initWebView: " + "url: " + activityBean.getConfig().getUrl());
        webView.loadUrl(activityBean.getConfig().getUrl());
    }

    /**
     * Accepts only http or https URLs whose host matches the config URL's host, ignoring case. An
     * http URL with the same host in different case matches; a non-http scheme never does.
     */
    private boolean isConfiguredHost(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = Uri.parse(activityBean.getConfig().getUrl()).getHost();
        return host != null && host.equalsIgnoreCase(target.getHost());
    }

    private void openSelectedProgram() {
        // Nothing happens unless an id was chosen and SMDataHelper knows that program.
        if (!TextUtils.isEmpty(selectedProgramId) && SMDataHelper.getInstance().getProgrameById(selectedProgramId) != null) {
            Intent intent = Navigator.getInstance().workoutDetailIntent(FatBurningOperationActivity.this, selectedProgramId, false, "workout_from_fat_burning");
            startActivity(intent);
            Navigator.getInstance().slideRightIn(FatBurningOperationActivity.this);
        }
    }

    private int getCompletedCount() {
        return progressTracker.getWorkoutCompletedCount();
    }

    private boolean isProgramComplete() {
        // Three completed workouts count as complete, whatever the length of programIds.
        return getCompletedCount() >= 3;
    }

    private void showShareDialog(boolean isCompleteDialog) {
        isProgramComplete();
        final UserDetailBean userDetailBean = UserManager.getInstance().getUser();
        // With no user, the share screen gets an empty avatar string.
        String avatar = userDetailBean != null ? userDetailBean.getDetailUserInfo().getPictureUrl() : "";
        Navigator.getInstance().openFatBurningShare(this, isProgramComplete(), avatar, isCompleteDialog, activityBean.getConfig().getHashTag());
    }

    private class JsBridge {


        public JsBridge() {
        }

        @JavascriptInterface
        public void showChallenge(int index) {
            Log.d(TAG, "showChallenge: " + index);
            // Any index other than 0 or 1, even a negative or out-of-range one, records the
            // program3 event.
            if (index == 0) {
                bbase.usage().record("fat_burning_home_program1_click", StringConstants.defaultValue());
            } else if (index == 1) {
                bbase.usage().record("fat_burning_home_program2_click", StringConstants.defaultValue());
            } else {
                bbase.usage().record("fat_burning_home_program3_click", StringConstants.defaultValue());
            }
            // Only unlocked programs open: the index must be 0 to 2 and no greater than the
            // completed count. With 1 completed, indexes 0 and 1 open and index 2 is ignored.
            if (index < 3 && index >= 0 && index <= getCompletedCount()) {
                selectedProgramId = programIds[index];
                // Without a login, the login screen opens for result with code 101, and
                // onActivityResult opens the program after a success.
                if (!UserManager.getInstance().isLogin()) {
                    bbase.usage().record("fat_burning_home_fb_login_dialog_show_pv", StringConstants.defaultValue());
                    Navigator.getInstance().loginForResultFrom(FatBurningOperationActivity.this, 101, false, "workout_from_fat_burning");
                } else {
                    openSelectedProgram();
                }
            }
        }

        @JavascriptInterface
        public void showShare() {
            Log.d(TAG, "showShare: ");
            bbase.usage().record("fat_burning_home_complete_dialog_share_click", StringConstants.defaultValue());
            showShareDialog(true);
        }

        @JavascriptInterface
        public void onShareDialogCloseClick() {
            Log.d(TAG, "onShareDialogCloseClick: ");
            bbase.usage().record("fat_burning_home_complete_dialog_close_click", StringConstants.defaultValue());
        }
    }

    private void showPageLoading() {
        // Created on first use and reused for every later page load.
        if (loadingDialog == null)
            loadingDialog = new SMLoadingDialog(this);
        loadingDialog.show();
    }

    private void hidePageLoading() {
        // Cancels only a dialog that is actually showing.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.cancel();
    }

}
