/*
 * Both methods go through NetworkState.getActiveNetwork, so a network that exists but is not
 * connected counts as none.
 */
package daltedex.lifestyle.beautyfit.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.colibrow.sharekits.net.NetworkState;

import daltedex.lifestyle.beautyfit.network.NetworkType;

/**
 * The device's current connection (the share kit's NetworkState).
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkState.getActiveNetwork(context) != null;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = NetworkState.getActiveNetwork(context);
        if (info == null) {
            return NetworkType.NETWORK_NO;
        }
        // Any connected type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
        // mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }
}
