package com.daltedex.colibrow.sharekits.analytics;

import java.util.Map;

/**
 * Where the share kit reports its events; the app hands its own in through ShareKits.
 */
public interface AnalyticsLogger {

    void logEvent(String event, String value);

    void logEvent(String event, Map map);
}
