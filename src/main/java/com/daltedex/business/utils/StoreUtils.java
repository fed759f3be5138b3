package com.daltedex.business.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class StoreUtils {
    /** Opens the app store's page of the package; without a store app nothing opens. */
    public static void openStorePage(Activity activity, String pkg) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
