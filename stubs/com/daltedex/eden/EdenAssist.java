// Stand-in for the Eden activation SDK's host side: what the app tells Eden about itself and the device.
package com.daltedex.eden;

import android.content.Context;

import java.util.List;
import java.util.Map;

public abstract class EdenAssist {
    protected abstract String getAppPackage();

    protected abstract Context getContext();

    protected abstract String getDeviceId();

    protected abstract boolean isDebug();

    protected abstract void onPrepare();

    protected abstract int getPort();

    protected abstract String getAppInfo();

    protected abstract boolean isEnabled();

    protected abstract String getPrimaryConfig();

    protected abstract String getSecondaryConfig();

    protected abstract void saveActive(String s, Map m);

    protected abstract List<InfoItem> getExtraInfo();

    public abstract String getPrimaryTag();

    public abstract String getSecondaryTag();

    public abstract String getChannelCode();
}
