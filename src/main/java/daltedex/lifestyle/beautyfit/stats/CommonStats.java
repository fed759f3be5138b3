package daltedex.lifestyle.beautyfit.stats;

import java.util.HashMap;
import java.util.Map;

/** Parameters recorded with the social pages' usage events. */
public class CommonStats {

    /** A new map each call (no common values are defined yet), so a caller may add its own. */
    public static Map<String, Object> getCommonParams() {
        return new HashMap<>();
    }
}
