// Stand-in for the tark A/B test client: answers each test's result for this user, or the caller's default when it has none.
package com.daltedex.tark.abtest;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class AbTestClient {
    private static final AbTestClient INSTANCE = new AbTestClient();
    private final Map<String, Map<String, Object>> results = new HashMap<>();
    private Application app;
    private UsageRecorder recorder;
    private AbTestSettings settings;

    public static AbTestClient getInstance() {
        return INSTANCE;
    }

    public void init(Application application, UsageRecorder usageRecorder, AbTestSettings abTestSettings) {
        app = application;
        recorder = usageRecorder;
        settings = abTestSettings;
    }

    public Object getValue(String tag, ValueResolver resolver) {
        Map<String, Object> result = results.get(tag);
        return result == null ? resolver.getDefaultValue() : resolver.resolve(result);
    }
}
