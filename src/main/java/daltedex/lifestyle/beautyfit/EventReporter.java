package daltedex.lifestyle.beautyfit;

import com.daltedex.business.bbase;
import com.daltedex.colibrow.sharekits.a.a;

import java.util.Map;

/**
 * Passes both calls unchanged to bbase.s(), with no filtering.
 */
public class EventReporter implements a
{
    @Override
    public void a(String event_name, String product_name)
    {
        bbase.s().a(event_name, product_name);
    }

    @Override
    public void a(String path, Map map)
    {
        bbase.s().a(path, map);
    }
}
