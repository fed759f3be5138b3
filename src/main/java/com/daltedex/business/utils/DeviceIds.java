/*
 * Gathers small device and install facts: the version code, channel, device ids, activation state,
 * asset presence, day arithmetic and asset text. Most methods are standalone reads. getDeviceId
 * and getChannelId forward to getAndroidId and ChannelHelper, daysBetween relies on startOfDay,
 * and getGaid stores its value through AppPrefs so that later calls return the same id.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

public class DeviceIds {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version.
            return 0;
        }
    }

    public static String getChannelId(Context context) {
        return ChannelHelper.getChannel(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings may return null; "" spares callers a null check.
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /**
     * The advertising id. No advertising-id service runs here, so the app makes one on first use
     * and keeps it.
     */
    public static String getGaid(Context context) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        String gaid = prefs.getString("bbase_gaid");
        // Only the first call, or a call after the stored value was removed, makes a new random
        // UUID; later calls return the stored one.
        if (TextUtils.isEmpty(gaid)) {
            gaid = UUID.randomUUID().toString();
            prefs.putString("bbase_gaid", gaid);
        }
        return gaid;
    }

    /** True once the activation token is stored (starts no activation). */
    public static boolean isActivated(Context context) {
        return !TextUtils.isEmpty(ActivationHelper.getToken(context));
    }

    public static boolean assetExists(String name) {
        try {
            // Lists only the top level of the assets folder, so a name inside a subfolder is not
            // found.
            return Arrays.asList(bbase.getContext().getAssets().list("")).contains(name);
        } catch (IOException e) {
            return false;
        }
    }

    /** Calendar days from the day of start to the day of end. */
    public static int daysBetween(long start, long end) {
        // Both ends are cut to local midnight and the gap is divided by one day; rounding absorbs
        // 23- or 25-hour daylight-saving days. Example: 23:50 one day to 00:10 the next gives 1,
        // and an end before the start gives a negative count.
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / (24 * 60 * 60 * 1000.0));
    }

    public static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // HOUR_OF_DAY, unlike HOUR, sets the 24-hour field, so afternoon times also go back to
        // midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The text of an asset, or null when it can't be read. */
    public static String loadJson(String asset) {
        try (InputStream in = bbase.getContext().getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which stops the loop; try-with-resources closes
            // the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decodes all the bytes as UTF-8 in one step, so multi-byte characters split across
            // reads stay whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
