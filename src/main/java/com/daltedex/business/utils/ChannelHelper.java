/*
 * Reads install and region facts: the channel from manifest meta-data, the SIM operator code, the
 * locale and a country code. Each method returns a string and gives "" rather than null when its
 * source is absent.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class ChannelHelper {
    /** The manifest's meta-data "CHANNEL", or "" when the app names none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A meta-data value that is not a string, such as a number, makes getString return
            // null, so it also gives "".
            String channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getMccMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the result is ""; otherwise it is the SIM's MCC plus MNC,
        // e.g. "310260".
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getLocale(Context context) {
        // Language and country joined by an underscore, e.g. "en_US", taken from the resources'
        // configuration.
        return context.getResources().getConfiguration().locale.toString();
    }

    /** The SIM's country, else the locale's. */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        // An empty SIM country (no SIM or no telephony) falls back to the locale's country, which
        // may itself be "".
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // Locale.US keeps the upper-casing the same under any device language: "us" becomes "US".
        return country.toUpperCase(Locale.US);
    }
}
