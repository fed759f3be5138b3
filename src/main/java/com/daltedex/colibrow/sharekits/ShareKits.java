package com.daltedex.colibrow.sharekits;

import com.daltedex.colibrow.sharekits.analytics.AnalyticsLogger;

/**
 * The share kit's set-up: the app's analytics logger, given once at start.
 */
public class ShareKits {

    private static final ShareKits INSTANCE = new ShareKits();

    private AnalyticsLogger analyticsLogger;

    public static ShareKits getInstance() {
        return INSTANCE;
    }

    public void setAnalyticsLogger(AnalyticsLogger analyticsLogger) {
        this.analyticsLogger = analyticsLogger;
    }

    public AnalyticsLogger getAnalyticsLogger() {
        return analyticsLogger;
    }
}
