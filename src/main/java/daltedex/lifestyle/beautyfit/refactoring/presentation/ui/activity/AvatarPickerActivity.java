/*
 * Lets the user pick or capture a photo, optionally crop it, then turns the image into an encoded
 * string on a background task and uploads it as the user's new avatar. Storage and camera
 * permissions gate the whole screen: fragments are created only once the permissions are granted,
 * either from the permission result callback or when the user comes back with the rationale dialog
 * still showing. The picker fragment is added first, and the cropper is layered over it in the
 * same container; containerState records which one is on top. A successful upload updates the
 * cached profile picture, then finishes with the server's string as the result.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.gz.gb.gbpermisson.PermissionSettings;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.helper.BitmapEncodeTask;
import daltedex.lifestyle.beautyfit.helper.BitmapHolder;
import daltedex.lifestyle.beautyfit.helper.StringEncodeTask;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.util.permission.PermissionUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.util.StatusBarHelper;
import daltedex.lifestyle.beautyfit.refactoring.common.util.TextFormatUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.UserDetailBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.account.AccountManager2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.UserHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.DetailUserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.ModifyUserAvatarParam;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.AvatarCropFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.AvatarPickerFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMAlertDialog;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMLoadingDialog;

import java.lang.ref.WeakReference;

public class AvatarPickerActivity extends AppCompatActivity implements View.OnClickListener,
        AvatarCropFragment.Listener,
        AvatarPickerFragment.Callback {

    private static final String TAG = AvatarPickerActivity.class.getSimpleName();
    AvatarPickerFragment pickerFragment;
    AvatarCropFragment cropFragment;
    /**
     * Read by onBackPressed, so a back press closes the cropper before it closes the activity.
     */
    private int containerState; //0: cropper 1: photo picker
    private SMLoadingDialog loadingDialog;
    /**
     * True only between onResume and onPause; showCropFragment uses it to choose between commit
     * and commitAllowingStateLoss.
     */
    private boolean resumed;
    private UserHttpDao userService;
    /**
     * firstStart lets onStart skip its permission check on the very first start, because onCreate
     * already handles that case. permissionDialogShown makes any later denial close the screen
     * instead of explaining again.
     */
    private boolean firstStart, permanentlyDenied, permissionDialogShown;
    private SMAlertDialog permissionDialog;
    private boolean isAvatarMode = false;
    /**
     * Both onStart and onRequestPermissionsResult can report a grant, so this flag keeps
     * initFragments from adding the picker twice.
     */
    private boolean fragmentsInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        StatusBarHelper.setupStatusBar(this, findViewById(R.id.fake_status_bar));
        // The IS_AVATAR extra defaults to false and is passed on to the crop fragment.
        if (getIntent() != null)
            isAvatarMode = getIntent().getBooleanExtra("IS_AVATAR", false);
        firstStart = true;
        // When PermissionUtils reports that no rationale is needed, the system request is made at
        // once. Otherwise the rationale dialog is shown first, and its OK button makes the
        // request.
        if (!PermissionUtils.shouldShowRationale(this, getRequiredPermissions())) {
            requestPermissions();
        } else {
            showPermissionDialog(false);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // when coming back (e.g. from the settings page) while the permission dialog is still showing
        // and the permissions are granted now, continue as granted
        if (!firstStart && isPermissionDialogShowing() &&
                PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            permissionDialog.cancel();
            permissionDialog = null;
            onPermissionGranted();
        }
        // Cleared after the first onStart, so the check above only runs on later starts.
        firstStart = false;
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

    private void initFragments() {
        userService = HttpDaoFactory.newUserDao();
        // Fragments are looked up by tag first, so a restored activity reuses the instances kept
        // by the fragment manager instead of adding duplicates.
        pickerFragment = (AvatarPickerFragment) getSupportFragmentManager().findFragmentByTag("picker");
        cropFragment = (AvatarCropFragment) getSupportFragmentManager().findFragmentByTag("cropper");
        if (pickerFragment == null) {
            pickerFragment = AvatarPickerFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_main_container, pickerFragment, "picker").commit();
        }
        // If a restored cropper exists, it is the fragment on top.
        containerState = cropFragment != null ? 0 : 1;
    }

    private void showCropFragment(BitmapHolder holder, boolean isCancelable) {
        // Tells the picker it is now covered; removeCropFragment calls onPageShown to undo this.
        if (pickerFragment != null && pickerFragment.isAdded())
            pickerFragment.onPageHidden();
        // Only one cropper exists at a time; a second pick while it is showing changes nothing.
        if (cropFragment == null) {
            cropFragment = AvatarCropFragment.newInstance(holder, isAvatarMode);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.fl_main_container, cropFragment, "cropper");
            // commit() throws once state has been saved, so a pick that arrives while the activity
            // is not resumed uses commitAllowingStateLoss.
            if (resumed) {
                transaction.commit();
            } else {
                transaction.commitAllowingStateLoss();
            }
            containerState = 0;
        }
    }

    private void removeCropFragment() {
        if (cropFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commit();
            cropFragment = null;
            containerState = 1;
        }
        // The picker is told it is visible again even when no cropper was removed.
        if (pickerFragment != null && pickerFragment.isAdded())
            pickerFragment.onPageShown();
    }

    @Override
    public void onBackPressed() {
        // Back from the cropper returns to the picker; back from the picker leaves the screen.
        if (containerState == 0) {
            removeCropFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onAvatarPicked(final BitmapHolder holder, boolean isAvatar) {
        // Non-avatar picks go to the cropper first; avatar picks are encoded and uploaded at once.
        if (!isAvatar) {
            showCropFragment(holder, isAvatar);
            return;
        }
        // A missing or recycled bitmap is ignored, and no loading dialog appears.
        if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
            showLoading();
            // The task's result string is passed straight to uploadAvatar, which sends it to the
            // server.
            BitmapEncodeTask task = new BitmapEncodeTask(holder.bitmap, new WeakReference<Context>(this), new ShareCallbacks.ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    uploadAvatar(result);
                }
            });
            task.execute();
        }
    }

    @Override
    public void onPhotoSelected(String path, boolean isAvatar) {
        // An invalid path shows the failure toast, which also hides any loading dialog.
        if (!TextFormatUtils.isValidPath(path)) {
            showLoadFailedToast();
            return;
        }
        showLoading();
        StringEncodeTask task = new StringEncodeTask(path, new WeakReference<Context>(this), new ShareCallbacks.ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                uploadAvatar(result);
            }
        });
        task.execute();
    }

    @Override
    public void onCropBack() {
        removeCropFragment();
    }

    void returnAvatarResult(String filePath) {
        Intent data = new Intent();
        // The extra holds the string the server returned, and the result code passed is 1.
        data.putExtra("avatar_img_uri", filePath);
        setResult(1, data);
        finish();
    }

    /**
     * Because this also hides the loading dialog, error paths can call it on its own.
     */
    void showLoadFailedToast() {
        hideLoading();
        Toast.makeText(this, getResources().getString(R.string.common_loading_failed_check_network_try_later), Toast.LENGTH_SHORT).show();
    }


    public void uploadAvatar(String base64String) {
        // The encoded string is sent tagged as WebP.
        ModifyUserAvatarParam param = new ModifyUserAvatarParam(base64String, ModifyUserAvatarParam.POST_IMAGE_TYPE_WEBP);
        userService.modifyAvatar(param, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty response counts as a failure, the same as onError.
                if (!TextUtils.isEmpty(s)) {
                    // The cached account profile is updated and saved, so other readers of
                    // AccountManager2 get the new picture string. When no user is cached, the
                    // result is still returned.
                    UserDetailBean userDetailBean = AccountManager2.getInstance().getUserInfo();
                    if (userDetailBean != null) {
                        DetailUserInfo info = userDetailBean.getDetailUserInfo();
                        bbase.log("modify pic before " + info.getPictureUrl());
                        info.setPictureUrl(s);
                        AccountManager2.getInstance().saveUserDetailInfo(info);
                        bbase.log("modify pic after " + info.getPictureUrl());
                    }
                    hideLoading();
                    returnAvatarResult(s);
                } else {
                    hideLoading();
                    showLoadFailedToast();
                }
            }

            @Override
            public void onError(SMException exception) {
                hideLoading();
                showLoadFailedToast();
            }
        });
    }

    protected void showLoading() {
        showLoadingDialog(false);
    }

    protected void showLoadingDialog(boolean cancelable) {
        // Created on first use and reused; the cancelable flag is applied again on each show.
        if (loadingDialog == null) {
            loadingDialog = new SMLoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }


    protected void hideLoading() {
        // Safe before any dialog has been shown, so the error paths and onDestroy can call it
        // freely.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still open when the activity is destroyed would leak their windows, so both are
        // closed here.
        hideLoading();
        loadingDialog = null;
        if (isPermissionDialogShowing()) {
            permissionDialog.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           final int[] grantResults) {
        // check if received result with current request code
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code used by requestPermissions below; results for other codes are
        // ignored.
        if (requestCode != 100) {
            return;
        }
        // if all granted, then we do the main process
        if (PermissionUtils.allGranted(grantResults)) {
            onPermissionGranted();
            return;
        }
        // the permission dialog was already shown once, so another denial closes the screen
        if (permissionDialogShown) {
            finish();
            return;
        }
        // else, it's the first denial: show the rationale dialog if
        // 1. the permission can still be asked for -> rationale denied
        // 2. otherwise it's permanently denied (the user has to go to settings)
        if (PermissionUtils.shouldShowRationale(this, permissions)) {
            // rationale denied
            showPermissionDialog(false);
        } else {
            // permanently denied
            showPermissionDialog(true);
        }
    }

    private void requestPermissions() {
        // Uses the same request code, 100, that onRequestPermissionsResult checks.
        PermissionUtils.requestPermissions(this, 100, getRequiredPermissions());
    }

    private void onPermissionGranted() {
        Log.d(TAG, "onPermissionGrantedAction: ");
        // The flag is set after the call, so every later grant notice is a no-op.
        if (!fragmentsInitialized) {
            initFragments();
        }
        fragmentsInitialized = true;
    }

    /**
     * When permanent is true, OK opens the app's permission settings and leaves the dialog open.
     * When the user comes back, onStart sees the granted permissions, closes the dialog and
     * continues. When permanent is false, OK closes the dialog and asks again. Either way
     * permissionDialogShown is set, so the next denial finishes the activity.
     */
    private void showPermissionDialog(final boolean permanent) {
        permanentlyDenied = permanent;
        permissionDialogShown = true;
        permissionDialog = new SMAlertDialog(this);
        permissionDialog.setOkText(R.string.permission_setting_action);
        if (permanent) {
            permissionDialog.setDialogTitle(R.string.message_permission_always_failed);
            permissionDialog.setContentText(getString(R.string.permission_storage) + ", " + getString(R.string.permission_camera));
        } else {
            permissionDialog.setDialogTitle(R.string.message_permission_rationale);
        }
        permissionDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permanent) {
                    PermissionSettings.from(AvatarPickerActivity.this).open();
                } else {
                    permissionDialog.cancel();
                    requestPermissions();
                }
            }
        });
        permissionDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.cancel();
                AvatarPickerActivity.this.finish();
            }
        });
        // Back cannot dismiss the dialog, so the user must choose one of its two buttons. That
        // keeps the screen from staying open with no fragments.
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    private boolean isPermissionDialogShowing() {
        return permissionDialog != null && permissionDialog.isShowing();
    }

    private String[] getRequiredPermissions() {
        // The same three permissions are used for the request, the grant check and the rationale
        // check.
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"};
    }

}
