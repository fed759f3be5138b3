/*
 * Reports the current activation token and whether activation is done. It uses a TokenSource when
 * one is set and AppPrefs otherwise. A stored token counts only while the installed versionCode
 * matches the version saved at activation. Failing that, isActivated starts Activator in the
 * background.
 */
package com.daltedex.business.func.noah.activation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.AppPrefs;

public class ActivationHelper {
    /**
     * When non-null, it replaces both the stored-token lookup and the activation check.
     */
    private static TokenSource delegate;

    /**
     * 获取当前的token.
     */
    public static String getToken(Context context) {
        if (delegate != null) {
            return delegate.getToken(context);
        }
        return AppPrefs.getInstance(context).getString(SettingId.ACTIVATE_TOKEN);
    }

    /**
     * 判断当前版本是否已激活；未激活时发起激活.
     */
    public static boolean isActivated(Context context) {
        // Despite the variable's name, true means activated: a stored token exists and the version
        // is unchanged. Otherwise activation starts asynchronously and false is returned at once.
        boolean needsActivation;
        if (delegate != null) {
            needsActivation = delegate.needsActivation(context);
        } else {
            if (!TextUtils.isEmpty(getToken(context)) && !isVersionChanged(context)) {
                needsActivation = true;
            } else {
                Activator activator = Activator.getInstance(context);
                activator.activate();
                needsActivation = false;
            }
        }
        return needsActivation;
    }

    /**
     * 判断当前版本号是否与上次激活时的版本号不同.
     */
    public static boolean isVersionChanged(Context context) {
        boolean isVersionChanged = false;

        String pkgName = context.getPackageName();

        int version = 0;
        try {
            // If the package lookup fails, version stays 0 and is compared as 0. Example:
            // installed 12 against a stored 11 returns true.
            version = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (version != AppPrefs.getInstance(context).getInt(SettingId.LAST_ACTIVATE_VERSION)) {
            isVersionChanged = true;
        }
        return isVersionChanged;
    }

}
