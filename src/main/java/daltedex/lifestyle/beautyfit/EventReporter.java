package daltedex.lifestyle.beautyfit;

import com.daltedex.business.bbase;
import com.daltedex.colibrow.sharekits.a.a;

import java.util.Map;

/**
 * Passes both calls unchanged to bbase.usage(), with no filtering.
 */
public class EventReporter implements a
{
    @Override
    public void a(String event_name, String product_name)
    {
        bbase.usage().record(event_name, product_name);
    }

    @Override
    public void a(String path, Map map)
    {
        bbase.usage().record(path, map);
    }
}
