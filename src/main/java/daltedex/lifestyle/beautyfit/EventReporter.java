/*
 * Adapts the AnalyticsLogger interface to the business layer's usage recorder, so code holding an
 * AnalyticsLogger reports both string and map events through bbase.
 */
package daltedex.lifestyle.beautyfit;

import com.daltedex.business.bbase;
import com.daltedex.colibrow.sharekits.analytics.AnalyticsLogger;

import java.util.Map;

/**
 * Passes both calls unchanged to bbase.usage(), with no filtering.
 */
public class EventReporter implements AnalyticsLogger
{
    @Override
    public void logEvent(String event, String value)
    {
        bbase.usage().record(event, value);
    }

    @Override
    public void logEvent(String path, Map map)
    {
        bbase.usage().record(path, map);
    }
}
