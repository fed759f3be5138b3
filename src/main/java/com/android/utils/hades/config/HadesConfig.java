package com.android.utils.hades.config;

import android.app.NotificationChannel;
import android.content.Context;

import com.daltedex.tark.sp.api.IEventCollector;
import com.daltedex.tark.sp.api.IFunctionViewProvider;
import com.daltedex.tark.sp.api.ILSCard;
import com.daltedex.tark.sp.api.ILSSs;
import com.daltedex.tark.sp.api.ISettingClickListener;
import com.daltedex.tark.sp.api.ISuggestItemsProvider;
import com.daltedex.tark.sp.api.ITitleS;
import com.mobutils.android.mediation.api.MediationCleanUpType;

import java.util.Map;

/**
 * Host-side configuration the SDK reads for app and device identity, feature flags, event
 * reporting, key-value storage and the UI providers handed to its plugins.
 */
public interface HadesConfig {
    void init(Context context);

    String getAppName();

    String getVersion();

    int getVersionCode();

    String getPackageName();

    String getChannel();

    String getLanguage();

    String getCountry();

    boolean isDebug();

    boolean isEnabled();

    boolean isTestMode();

    boolean isCompatibilityMode();

    String getToken();

    int getChannelId();

    boolean isOverseas();

    String getDeviceId();

    String getUserId();

    void reportEvent(String event, Map<String, Object> params);

    void logEvent(String event, Map<String, Object> params);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    ISettingClickListener getSettingClickListener();

    ISuggestItemsProvider getSuggestItemsProvider();

    IFunctionViewProvider getFunctionViewProvider();

    ILSCard getLsCard();

    IEventCollector getEventCollector();

    ILSSs getLsSs();

    ITitleS getTitleS();

    SubConfig getSubConfig();

    AuxConfig getAuxConfig();

    /**
     * YWMediationSource applies this clean-up type only to the yw_ittt_2 popup space.
     */
    MediationCleanUpType getCleanUpType();

    NotificationChannel getNotificationChannel();
}
