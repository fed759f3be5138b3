// Stand-in for the optional GetApps referrer library's listener type (no registry here serves it): AppsFlyer's SDK implements it, and the JVM's verifier refuses the SDK's init without it; its client class stays absent, so the SDK skips that referrer.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
