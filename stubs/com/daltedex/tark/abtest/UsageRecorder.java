// Stand-in for the tark A/B test client's usage recorder that the app hands in.
package com.daltedex.tark.abtest;

import java.util.Map;

public interface UsageRecorder {
    void record(String name, Map<String, Object> extraInfo, String tag);
}
