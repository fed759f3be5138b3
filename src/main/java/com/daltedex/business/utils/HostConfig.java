package com.daltedex.business.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

/**
 * The one setting every host reader uses: default preference "server_host", else the resource
 * R.string.server_host (scheme included, e.g. http://localhost:8090).
 */
public class HostConfig {
    public static String getServerUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_host", context.getString(R.string.server_host));
    }

    /** The host (and port) without the scheme, which the callers add. */
    public static String getHost() {
        return getServerUrl(bbase.getContext()).replaceFirst("^[a-zA-Z]+://", "");
    }
}
