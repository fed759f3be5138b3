package com.daltedex.business.utils;

import com.daltedex.business.bbase;

/**
 * The ids the ad SDK knows this install by: the device id and the advertising id.
 */
public class AppIdentity {
    public static String getPrimaryId() {
        return DeviceIds.getDeviceId(bbase.getContext());
    }

    public static String getSecondaryId() {
        return DeviceIds.getGaid(bbase.getContext());
    }
}
