/*
 * Serializes the manifest's application meta-data into JSON object text.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

public class MetaData {
    /** The manifest's application meta-data as a JSON object text ("{}" when there is none). */
    public static String getAllMetaDataString(Context context) {
        JSONObject json = new JSONObject();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                for (String key : info.metaData.keySet()) {
                    // String.valueOf turns every value into a string, so an integer 5 appears as
                    // "5" and true as "true".
                    json.put(key, String.valueOf(info.metaData.get(key)));
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; keys added before it stay in the returned text.
            e.printStackTrace();
        }
        return json.toString();
    }
}
