// Stand-in for the tark A/B test value resolver: picks a value out of a test's result for the caller's groups.
package com.daltedex.tark.abtest;

import java.util.List;
import java.util.Map;

public interface ValueResolver {
    List<AbTestGroup> getGroups();

    Object getDefaultValue(Object... args);

    Object resolve(Map<String, Object> result, Object... args);
}
