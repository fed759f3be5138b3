package daltedex.lifestyle.beautyfit.refactoring.common.config;

import android.content.Context;
import android.preference.PreferenceManager;

import daltedex.lifestyle.beautyfit.CApplication;
import daltedex.lifestyle.beautyfit.R;

/**
 * The app's server (scheme and host): the "server_host" setting, by default R.string.server_host.
 */
public class HostConfig {

    public static String getHost() {
        Context ctx = CApplication.getAppContext();
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("server_host", ctx.getString(R.string.server_host));
    }
}
