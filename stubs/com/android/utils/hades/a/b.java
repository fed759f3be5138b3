// Stand-in for the hades ad SDK's host interface (obfuscated name kept): what the app tells the SDK.
package com.android.utils.hades.a;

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

public interface b {
    boolean a();

    String b();

    String c();

    boolean d();

    String e();

    String f();

    int g();

    String h();

    String i();

    boolean j();

    boolean k();

    int l();

    String m();

    String n();

    boolean o();

    String p();

    void a(Context context);

    void a(String key, String value);

    void a(String key, int value);

    void a(String key, boolean value);

    void a(String key, Map<String, Object> value);

    void b(String event, Map<String, Object> params);

    ISettingClickListener q();

    ISuggestItemsProvider r();

    IFunctionViewProvider s();

    ILSCard t();

    IEventCollector u();

    ILSSs v();

    ITitleS w();

    a x();

    d y();

    MediationCleanUpType z();

    NotificationChannel A();
}
