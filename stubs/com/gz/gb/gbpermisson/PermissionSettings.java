// Stand-in for the maker's permission-settings launcher: opens the system page of this app's settings.
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionSettings {
    private final Activity activity;

    private PermissionSettings(Activity activity) {
        this.activity = activity;
    }

    public static PermissionSettings from(Activity activity) {
        return new PermissionSettings(activity);
    }

    public void open() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
