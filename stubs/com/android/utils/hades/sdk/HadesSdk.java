// Stand-in for the hades ad SDK entry: keeps the host, the mediation service (the plain ad stand-in) and the plug-in clients.
package com.android.utils.hades.sdk;

import android.content.Context;

import com.android.utils.hades.a.b;
import com.android.utils.hades.config.HadesConfig;
import com.daltedex.tark.sp.api.ISPClient;
import com.daltedex.tark.yw.api.IYWClient;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.sdk.Mediation;

import java.util.Map;

public class HadesSdk {
    public static IMediation mediation;
    public static IMediationManager adSpaces;
    public static ISPClient spClient;
    public static IYWClient ywClient;
    public static final EventReporter eventReporter = new EventReporter();
    private static b host;
    private static HadesConfig config;

    public static void init(Context context, b hostConfig) {
        host = hostConfig;
        Mediation service = new Mediation(context);
        mediation = service;
        adSpaces = service;
    }

    public static boolean isReady() {
        return host != null && adSpaces != null;
    }

    public static HadesConfig getConfig() {
        return config;
    }

    public static void register(IMediation plugin) {
        mediation = plugin;
    }

    public static void register(ISPClient plugin) {
        spClient = plugin;
    }

    public static void register(IYWClient plugin) {
        ywClient = plugin;
    }

    public static class EventReporter {
        public void logEvent(String event, Map<String, Object> params) {
            if (host != null) {
                host.b(event, params);
            }
        }
    }
}
