package com.daltedex.colibrow.sharekits.daltedex;

import android.content.Context;

import com.daltedex.business.utils.HostConfig;
import com.daltedex.colibrow.sharekits.net.NetworkState;

/**
 * The maker's share server: where share images go, and the default image of the app's share
 * category.
 */
public class DaltedexNetUtils {

    /** The app's share category; its default image has the same id. */
    private static final int CATEGORY_APP = 1;

    public static boolean isNetworkAvailable(Context context) {
        return NetworkState.getActiveNetwork(context) != null;
    }

    public static int getCategoryId(Context context) {
        return CATEGORY_APP;
    }

    public static String getImageId(Context context, int categoryId) {
        return String.valueOf(categoryId);
    }

    public static String getServerUrl(Context context, int categoryId) {
        return HostConfig.getServerUrl(context);
    }
}
