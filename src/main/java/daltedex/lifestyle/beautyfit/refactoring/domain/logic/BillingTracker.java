package daltedex.lifestyle.beautyfit.refactoring.domain.logic;

import com.daltedex.business.bbase;

import java.util.Map;

/**
 * Statistics capable. Forward statistics to {@link bbase#s()}
 *
 * @see com.daltedex.billing.b.a
 */
public class BillingTracker implements com.daltedex.billing.b.a {

    /**
     * Each overload passes its arguments unchanged to the matching call on bbase.usage().
     */
    @Override
    public void a(String s) {
        bbase.usage().record(s);
    }

    @Override
    public void a(String s, String s1) {
        bbase.usage().record(s, s1);
    }

    @Override
    public void a(String key, Map values) {
        bbase.usage().record(key, values);
    }
}
