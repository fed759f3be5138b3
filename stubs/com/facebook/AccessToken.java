// Stand-in for the Facebook SDK's AccessToken: the signed-in local test account's token, with the profile that the GraphRequest stand-in answers.
package com.facebook;

import org.json.JSONObject;

import java.util.Date;

public final class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;

    private final String token;
    private final Date expires = new Date(System.currentTimeMillis() + LIFETIME_MILLIS);
    final JSONObject profile;

    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
