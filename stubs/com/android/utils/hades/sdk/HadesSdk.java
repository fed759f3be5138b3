// Stand-in for the hades ad SDK entry: keeps the host, loads its plug-ins (Plugin: entry class named by the descriptor, asset naming the plug-in's package) and keeps the clients the app calls.
package com.android.utils.hades.sdk;

import android.content.Context;

import com.android.utils.hades.a.b;
import com.android.utils.hades.config.HadesConfig;
import com.daltedex.tark.sp.api.ISPClient;
import com.daltedex.tark.yw.api.IYWClient;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

public class HadesSdk {
    public static IMediation mediation;
    public static IMediationManager adSpaces;
    public static ISPClient spClient;
    public static final EventReporter eventReporter = new EventReporter();
    private static b host;
    private static HadesConfig config;

    public static void init(Context context, b hostConfig) {
        host = hostConfig;
        for (Plugin plugin : Plugin.values()) {
            plugin.onInitialized(context, load(context, plugin));
        }
        Plugin.registerImplicitReceiversForAndroidO(context);
    }

    /** The plug-in's entry object, or null when its asset does not name its package or the class is absent. */
    private static Object load(Context context, Plugin plugin) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(plugin.getAssetFileName())))) {
            if (!plugin.getPluginPackageName().equals(in.readLine())) {
                return null;
            }
            return Class.forName(plugin.getEntryClass()).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isReady() {
        return host != null && adSpaces != null;
    }

    public static HadesConfig getConfig() {
        return config;
    }

    public static void register(IMediation plugin) {
        mediation = plugin;
        adSpaces = (IMediationManager) plugin;
    }

    public static void register(ISPClient plugin) {
        spClient = plugin;
    }

    /** The YW plug-in offers the app nothing to call. */
    public static void register(IYWClient plugin) {
    }

    public static class EventReporter {
        public void logEvent(String event, Map<String, Object> params) {
            if (host != null) {
                host.b(event, params);
            }
        }
    }
}
