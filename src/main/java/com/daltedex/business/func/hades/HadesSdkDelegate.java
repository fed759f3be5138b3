/*
 * Hands HadesSdk.init, which MaterialControllerImpl.init calls, the app's settings and reporting
 * hooks by implementing com.android.utils.hades.a.b. The getters forward to bbase, AppIdentity or
 * DeviceIds, or return fixed values. The a(Context), a(String, ...) and b(String, Map) methods
 * forward usage data to bbase.usage(). Most provider getters return null; y() passes on the
 * material tracker's provider, and A() builds a notification channel on Android 8.0 and later.
 */
package com.daltedex.business.func.hades;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppIdentity;
import com.daltedex.business.utils.DeviceIds;
import com.daltedex.tark.sp.api.IEventCollector;
import com.daltedex.tark.sp.api.IFunctionViewProvider;
import com.daltedex.tark.sp.api.ILSCard;
import com.daltedex.tark.sp.api.ILSSs;
import com.daltedex.tark.sp.api.ISettingClickListener;
import com.daltedex.tark.sp.api.ISuggestItemsProvider;
import com.daltedex.tark.sp.api.ITitleS;
import com.mobutils.android.mediation.api.MediationCleanUpType;

import java.util.Map;

public class HadesSdkDelegate implements com.android.utils.hades.a.b {
    @Override
    public boolean a() {
        // Debug mode as bbase reports it.
        return bbase.isDebug();
    }

    /**
     * b() and c() return the primary and secondary ids from AppIdentity respectively.
     */
    @Override
    public String b() {
        return AppIdentity.getPrimaryId();
    }

    @Override
    public String c() {
        return AppIdentity.getSecondaryId();
    }

    @Override
    public boolean d() {
        // Reports whether bbase features are enabled.
        return bbase.features().isEnabled();
    }

    @Override
    public String e() {
        return bbase.getChannelCode();
    }

    @Override
    public String f() {
        return bbase.getContext().getPackageName();
    }

    @Override
    public int g() {
        // Version code of the host package, read through DeviceIds with bbase's context.
        return DeviceIds.getVersionCode(bbase.getContext());
    }

    @Override
    public String h() {
        return bbase.getAppToken();
    }

    @Override
    public String i() {
        return bbase.getAppTag();
    }

    /**
     * Fixed true. l(), m(), n(), o() and p() below likewise return fixed zero, null or false
     * values.
     */
    @Override
    public boolean j() {
        return true;
    }

    @Override
    public boolean k() {
        // Reads the isGoblin flag from the init section of the account config.
        return bbase.getAccountConfig().getInit().isGoblin();
    }

    @Override
    public int l() {
        return 0;
    }

    @Override
    public String m() {
        return null;
    }

    @Override
    public String n() {
        return null;
    }

    @Override
    public boolean o() {
        return false;
    }

    @Override
    public String p() {
        return null;
    }

    @Override
    public void a(Context context) {
        // Ignores the context and records an active event.
        bbase.usage().recordActive();
    }

    @Override
    public void a(String s, String s1) {
        // The four a(String, value) overloads store keyed values through the matching
        // bbase.usage() recorder, while b(String, Map) below records the map as an event.
        bbase.usage().recordString(s, s1);
    }

    @Override
    public void a(String s, int i) {
        bbase.usage().recordInt(s, i);
    }

    @Override
    public void a(String s, boolean b) {
        bbase.usage().recordBoolean(s, b);
    }

    @Override
    public void a(String s, Map<String, Object> map) {
        bbase.usage().recordMap(s, map);
    }

    @Override
    public void b(String s, Map<String, Object> map) {
        bbase.usage().recordMapEvent(s, map);
    }

    /**
     * This method and the ones below, through x(), return null, so this delegate supplies none of
     * these providers.
     */
    @Override
    public ISettingClickListener q() {
        return null;
    }

    @Override
    public ISuggestItemsProvider r() {
        return null;
    }

    @Override
    public IFunctionViewProvider s() {
        return null;
    }

    @Override
    public ILSCard t() {
        return null;
    }

    @Override
    public IEventCollector u() {
        return null;
    }

    @Override
    public ILSSs v() {
        return null;
    }

    @Override
    public ITitleS w() {
        return null;
    }

    @Override
    public com.android.utils.hades.a.a x() {
        return null;
    }

    @Override
    public com.android.utils.hades.a.d y() {
        // The only provider passed on, taken from bbase's material tracker.
        return bbase.materialTracker().getHadesProvider();
    }

    @Override
    public MediationCleanUpType z() {
        return null;
    }

    @TargetApi(26)
    @Override
    public NotificationChannel A() {
        // NotificationChannel exists only from API 26, so older versions get null. The channel id
        // and name are both "notification", with high importance.
        if (Build.VERSION.SDK_INT >= 26) {
            return new NotificationChannel("notification", "notification", NotificationManager.IMPORTANCE_HIGH);
        } else {
            return null;
        }
    }
}
