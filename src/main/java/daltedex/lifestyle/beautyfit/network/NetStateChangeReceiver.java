/*
 * Turns connectivity-change broadcasts into calls on registered listeners. One lazily created
 * receiver instance backs the static register, unregister, addListener and removeListener methods.
 * onReceive asks NetworkUtils for the current type and reports NETWORK_NO as a loss and any other
 * type as a change.
 */
package daltedex.lifestyle.beautyfit.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import daltedex.lifestyle.beautyfit.helper.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Created on first use of any of the static methods. Class loading makes this thread-safe
     * without locks.
     */
    private static class InstanceHolder {
        private static final NetStateChangeReceiver instance = new NetStateChangeReceiver();
    }

    /**
     * Plain ArrayList: a listener added twice is notified twice, and a listener must not add or
     * remove listeners inside a callback, since the loop would then throw
     * ConcurrentModificationException.
     */
    private List<NetworkChangeListener> listeners;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            notifyListeners(NetworkUtils.getNetworkType(context));
        }
    }

    public static void register(Context context) {
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(InstanceHolder.instance, mFilter);
    }

    public static void unregister(Context context) {
        // Throws IllegalArgumentException if the shared instance is not currently registered.
        context.unregisterReceiver(InstanceHolder.instance);
    }

    public static void addListener(NetworkChangeListener listener) {
        InstanceHolder.instance.listeners.add(listener);
    }

    public static void removeListener(NetworkChangeListener listener) {
        InstanceHolder.instance.listeners.remove(listener);
    }

    /**
     * A separately constructed instance gets its own empty list, so only the shared one reaches
     * listeners added through the static methods.
     */
    public NetStateChangeReceiver() {
        listeners = new ArrayList<>();
    }

    private void notifyListeners(NetworkType networkType) {
        if (networkType == NetworkType.NETWORK_NO) {
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkLost();
            }
        } else {
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkChanged(networkType);
            }
        }
    }
}
