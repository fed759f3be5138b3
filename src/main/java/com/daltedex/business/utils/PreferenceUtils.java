package com.daltedex.business.utils;

/**
 * The splash's and the challenge's name for AppPrefs.
 */
public class PreferenceUtils {
    public static AppPrefs getInstance() {
        return AppPrefs.getInstance();
    }
}
