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
    public void logEvent(String event_name, String product_name)
    {
        bbase.usage().record(event_name, product_name);
    }

    @Override
    public void logEvent(String path, Map map)
    {
        bbase.usage().record(path, map);
    }
}
