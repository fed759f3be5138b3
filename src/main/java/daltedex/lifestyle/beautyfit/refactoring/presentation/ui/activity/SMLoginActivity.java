/*
 * Runs a Facebook sign-in in a dialog-sized screen and reports the outcome to its caller as result
 * code 0 for success, 1 for failure or 2 for cancel. The chain starts the Facebook login, or skips
 * it when a session already exists, then fetches the Facebook profile, then logs in to the app's
 * server through UserManager with the access token and profile. A failure at any step ends in
 * showLoginFailed, and the final success ends in onLoginSucceeded; both finish the screen on the
 * UI thread. Facebook's login result reaches the registered callback through onActivityResult.
 * finish sets the result code and records cancel or back analytics.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.UserDetailBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.account.AccountManager2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook.FacebookLoginApi;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook.SMFbUserProfile;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMLoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class SMLoginActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = SMLoginActivity.class.getSimpleName();
    private View rootView;
    private SMLoadingDialog loadingDialog;
    /**
     * Stays 2 unless finishWithResult changes it, so any close that bypasses finishWithResult,
     * such as the back key, reports cancelled.
     */
    private int resultCode = 2; //0: succeeded 1: failed 2: cancelled
    private String fromSource;

    private CallbackManager callbackManager;

    /**
     * finish only checks whether this is 2; the values 0 and 1 both lead to the back-click event.
     */
    private int cancelType = 0; //0: others 1:system back key 2:cancel btn

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window width is 80% of the screen width, so a 720-pixel-wide screen gives 576
        // pixels.
        params.width = (int) (DisplayUtils.getScreenWidth(this) * 0.8);
        getWindow().setAttributes(params);

        rootView = findViewById(R.id.root_view);
        findViewById(R.id.btn_act_login_fb).setOnClickListener(this);
        findViewById(R.id.btn_act_login_cancel).setOnClickListener(this);

        bbase.usage().record("login_dialog_show", StringConstants.defaultValue());
        // When the login_auto extra is true, the login starts as soon as the callback below is
        // registered, with no button click.
        boolean loginAuto = getIntent().getBooleanExtra("login_auto", false);
        fromSource = getIntent().getStringExtra("key_from");

        callbackManager = getFacebookHelper().getCallbackManager();
        // Registered before any login can start, because a login started by login_auto reports
        // into this callback.
        getFacebookHelper().registerLoginCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                bbase.log(TAG + " :login fb onSuccess");
                // Progress is posted to the UI thread and hides the buttons while the profile and
                // server steps run.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
                requestUserInfo();
            }

            @Override
            public void onCancel() {
                bbase.log(TAG + " :login fb onCancel");
                // On cancel the buttons come back and the screen stays open, so the user can try
                // again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                bbase.log(TAG + " :login fb onError");

                bbase.usage().record(AnalyticsEvents.loginFailPvEvent(), exception.toString());
                showLoginFailed();
            }
        });
        if (loginAuto) {
            startFacebookLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the Facebook login activity's result to the callback manager, which triggers the
        // callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // Hands the callback manager back to the helper after this screen is destroyed.
        getFacebookHelper().setCallbackManager(callbackManager);
    }

    @Override
    public void finish() {
        // Cancel analytics only run when neither success nor failure set the result: cancelType 2
        // (cancel button) records the cancel event, and any other value records the back event.
        if (resultCode == 2) {
            if (cancelType == 2) {
                bbase.usage().record("login_dialog_cancel_click", StringConstants.defaultValue());
            } else {
                bbase.usage().record("login_dialog_back_click", StringConstants.defaultValue());
            }
        }

        // Setting the result here, and not at each exit, makes every close path, the back key
        // included, report the field's current value.
        setResult(resultCode);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_act_login_fb:
                bbase.usage().record("login_dialog_with_facebook_click", StringConstants.defaultValue());
                if (TextUtils.equals("workout_from_fat_burning", fromSource)) {
                    bbase.usage().record("fat_burning_home_fb_login_dialog_login_click", StringConstants.defaultValue());
                }
                startFacebookLogin();
                break;

            case R.id.btn_act_login_cancel:
                if (TextUtils.equals("workout_from_fat_burning", fromSource)) {
                    bbase.usage().record("fat_burning_home_fb_login_dialog_cancel_click", StringConstants.defaultValue());
                }
                cancelType = 2;
                finishWithResult(2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super, which normally finishes the screen and so runs finish with this value.
        cancelType = 1;
        super.onBackPressed();
        if (TextUtils.equals("workout_from_fat_burning", fromSource)) {
            bbase.usage().record("fat_burning_home_fb_login_dialog_back_click", StringConstants.defaultValue());
        }
    }

    private void finishWithResult(int resultCode) {
        this.resultCode = resultCode;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        finish();
    }

    private void startFacebookLogin() {
        // With a live Facebook session the login UI is skipped and the profile is fetched at once;
        // otherwise the result comes later through onActivityResult.
        if (getFacebookHelper().isLoggedIn()) {
            showProgress();
            requestUserInfo();
        } else {
            bbase.log(TAG + "start login fb");
            getFacebookHelper().logIn(this);
        }
    }

    private void requestUserInfo() {
        bbase.log(TAG + " :start request user info");
        getFacebookHelper().fetchUserProfile(new ResultCallback<SMFbUserProfile>() {
            @Override
            public void onSuccess(SMFbUserProfile result) {
                bbase.log(TAG + " :request user success");

                // The login_user_info event needs a non-empty id and gender and is recorded only
                // when addFbUserRecord returns true; the server login runs after every profile
                // success.
                if (!TextUtils.isEmpty(result.getId()) && !TextUtils.isEmpty(result.getGender())) {
                    if (AccountManager2.getInstance().addFbUserRecord(result.getId())) {
                        Map<String, String> value = new HashMap<>();
                        value.put("uid", result.getId());
                        value.put("gender", result.getGender());

                        bbase.usage().record("login_user_info", value);
                    }
                }

                loginToServer(result);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
                bbase.log(TAG + " :request user failed");

                bbase.usage().record(AnalyticsEvents.loginFailPvEvent(), "request user info form facebook failed");
                showLoginFailed();
            }
        });
    }

    private void loginToServer(SMFbUserProfile fbUserProfile) {
        // The server login sends the current Facebook access token string together with the
        // fetched profile.
        UserManager.getInstance().loginWithFacebook(getFacebookHelper().getAccessTokenString(), fbUserProfile, new ResultCallback<UserDetailBean>() {
            @Override
            public void onSuccess(UserDetailBean result) {
                bbase.usage().record("Login_Success_PV", StringConstants.defaultValue());

                bbase.log(TAG + " :login 7fit server onSuccess");
                onLoginSucceeded();
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
                bbase.usage().record(AnalyticsEvents.loginFailPvEvent(), "login 7fit server failed");
                bbase.log(TAG + " :login 7fit server onError");

                showLoginFailed();
            }
        });
    }

    private void showLoginFailed() {
        // The toast and finish are posted to the UI thread because callbacks may arrive on other
        // threads; a failure always closes the screen with result 1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SMLoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                finishWithResult(1);
            }
        });
    }

    private void onLoginSucceeded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoginSuccessToast();
                // Success closes the screen with result 0 right after the toast is shown.
                finishWithResult(0);
            }
        });
    }

    public void showLoginSuccessToast() {
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_login_success, null);
        Toast toast = new Toast(this);
        toast.setView(toastRoot);
        // Gravity.FILL stretches the custom toast layout over the whole screen.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private FacebookLoginApi getFacebookHelper() {
        return UserManager.getInstance().getFacebookLoginApi();
    }

    /**
     * The dialog cannot be cancelled, so the user cannot dismiss it while a request runs; repeated
     * calls neither recreate it nor show it again.
     */
    private void showProgress() {
        if (loadingDialog == null) {
            loadingDialog = new SMLoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Hiding the root view leaves only the loading dialog visible until hideProgress or
        // finish.
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
