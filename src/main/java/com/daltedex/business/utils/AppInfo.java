/*
 * Builds a one-line description of the installed app from the package manager, e.g.
 * "com.example/1.2/12".
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daltedex.business.bbase;

public class AppInfo {
    /** "package/versionName/versionCode" of this app. */
    public static String getInfo() {
        Context context = bbase.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return context.getPackageName() + "/" + info.versionName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, only the package name is returned, with no slashes.
            return context.getPackageName();
        }
    }
}
