/*
 * The values are the stored key names, so renaming one stops earlier saved data from being found.
 */
package com.daltedex.business.config;

/**
 * AppPrefs keys of the activation.
 */
public class SettingId {
    public static final String ACTIVATE_TOKEN = "activate_token";
    public static final String ACTIVATE_OLD_TOKEN = "activate_old_token";
    public static final String LAST_ACTIVATE_VERSION = "last_activate_version";
}
