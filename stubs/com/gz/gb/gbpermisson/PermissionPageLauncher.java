// Stand-in for the maker's permission page launcher: the same system settings page as PermissionSettings.
package com.gz.gb.gbpermisson;

import android.app.Activity;

public class PermissionPageLauncher {
    private final Activity activity;

    private PermissionPageLauncher(Activity activity) {
        this.activity = activity;
    }

    public static PermissionPageLauncher with(Activity activity) {
        return new PermissionPageLauncher(activity);
    }

    public void launch() {
        PermissionSettings.from(activity).open();
    }
}
