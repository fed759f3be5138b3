package com.android.utils.hades.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daltedex.goblin.transform.AppInstallReceiver;
import com.daltedex.tark.sp.api.ISPClient;
import com.daltedex.tark.sp.bridge.SPMessageListenerReceiver;
import com.daltedex.tark.yw.api.IYWClient;
import com.daltedex.tark.yw.bridge.YWMessageListenerReceiver;
import com.ct.pluginframe.PluginDescriptor;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.impl.PackageBroadcastReceiver;

import java.util.HashMap;

/**
 * Each constant describes one loadable plugin: its package, entry class, asset file and API
 * version, plus how to hand the loaded entry object to HadesSdk.
 */
public enum  Plugin implements PluginDescriptor{
    mediation {
        @Override
        public int getApiVersion() {
            // Sent as api_version in every HADES_LOAD_PLUGIN_RESULT event for this plugin.
            return 1805171626;
        }

        @Override
        public String getPluginPackageName() {
            return "com.mobutils.android.mediation.plugin";
        }

        @Override
        public String getEntryClass() {
            return "com.mobutils.android.mediation.sdk.Mediation";
        }

        @Override
        void runPlugin(Context context, Object object) {
            // The entry object must implement IMediation. Any other type throws
            // ClassCastException, which onInitialized catches and logs as a failed load.
            HadesSdk.register((IMediation)object);
        }

        @Override
        public String getAssetFileName() {
            return "components/TarkAd_create_client.rec";
        }

        @Override
        void registerImplicitReceivers(Context context) {
            PackageBroadcastReceiver packageBroadcastReceiver = new PackageBroadcastReceiver();
            IntentFilter packageIntentFilter = new IntentFilter();
            packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: data URI, so a filter without this scheme would
            // not match them.
            packageIntentFilter.addDataScheme("package");
            context.registerReceiver(packageBroadcastReceiver, packageIntentFilter);
            AppInstallReceiver receiver = new AppInstallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
        }
    },

    shuke {
        @Override
        public int getApiVersion() {
            return 4;
        }

        @Override
        public String getPluginPackageName() {
            return "com.daltedex.shuke.plugin";
        }

        @Override
        public String getEntryClass() {
            return "com.daltedex.tark.sp.SPClient";
        }

        @Override
        void runPlugin(Context context, Object object) {
            HadesSdk.register((ISPClient)object);
        }

        @Override
        public String getAssetFileName() {
            return "components/shuke.rec";
        }

        @Override
        void registerImplicitReceivers(Context context) {
            SPMessageListenerReceiver mySPMessageListenerReceiver = new SPMessageListenerReceiver();
            IntentFilter filter = new IntentFilter();
            // Priority 1000 puts this receiver early in the order for ordered broadcasts. It has
            // no effect on normal broadcasts.
            filter.setPriority(1000);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction("com.daltedex.telecom.voip.action.incoming");
            filter.addAction("com.smartdialer.voip.action.STATE_RINGING");
            context.registerReceiver(mySPMessageListenerReceiver, filter);
        }
    },

    beita {
        @Override
        public int getApiVersion() {
            return 3;
        }

        @Override
        public String getPluginPackageName() {
            return "com.daltedex.beita.plugin";
        }

        @Override
        public String getEntryClass() {
            return "com.daltedex.tark.yw.YWClient";
        }

        @Override
        void runPlugin(Context context, Object object) {
            HadesSdk.register((IYWClient)object);
        }

        @Override
        public String getAssetFileName() {
            return "components/beita.rec";
        }

        @Override
        void registerImplicitReceivers(Context context) {
            YWMessageListenerReceiver ywMessageListenerReceiver = new YWMessageListenerReceiver();
            IntentFilter iFilter = new IntentFilter();
            iFilter.setPriority(1000);
            iFilter.addAction(Intent.ACTION_USER_PRESENT);
            iFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            iFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            iFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            context.registerReceiver(ywMessageListenerReceiver, iFilter);
        }
    };

    /**
     * This flag is shared by all constants, so receivers are registered once per process, not once
     * per plugin.
     */
    private static boolean mReceiversRegistered = false;

    @Override
    public void onInitialized(Context context, Object pluginInterface){
        // A null interface counts as a failed load. runPlugin is skipped, but the result is still
        // logged.
        boolean success = false;
        if (pluginInterface != null) {
            try {
                runPlugin(context, pluginInterface);
                success = true;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        recordLoadResult(success);
    }

    /**
     * The event holds the result, package name, API version and wall-clock load time in
     * milliseconds.
     */
    private void recordLoadResult(boolean success) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", success);
        params.put("plugin_package_name", getPluginPackageName());
        params.put("api_version", getApiVersion());
        params.put("loaded_time", System.currentTimeMillis());
        HadesSdk.eventReporter.logEvent("HADES_LOAD_PLUGIN_RESULT", params);
        Log.i("HADES", String.format("PLG %s Load %s", getPluginPackageName(), success));
    }

    /**
     * Registers the loaded entry object with HadesSdk, cast to this plugin's interface type.
     */
    abstract void runPlugin(Context context, Object object);

    /**
     * Default is a no-op. Every shown constant overrides it to register its receivers from code.
     */
    void registerImplicitReceivers(Context context){};

    /**
     * From API 26 on, most implicit broadcasts no longer reach receivers declared in the manifest,
     * so they are registered here at runtime. Below API 26 this method does nothing.
     */
    public static void registerImplicitReceiversForAndroidO(Context context) {
        if (Build.VERSION.SDK_INT >= 26 && !mReceiversRegistered) {
            for (Plugin plugin: Plugin.values()) {
                plugin.registerImplicitReceivers(context);
            }
            // The flag is set only after every plugin registered. If one of them throws, the flag
            // stays false and a later call registers the earlier receivers again.
            mReceiversRegistered = true;
        }
    }
}
