// Stand-in for the tark A/B test client: fetches this user's test results from the A/B server named by the settings, answers each test's value (the caller's default while it has none) and announces updates.
package com.daltedex.tark.abtest;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        fetch();
    }

    public Object getValue(String tag, ValueResolver resolver) {
        Map<String, Object> result;
        synchronized (results) {
            result = results.get(tag);
        }
        return result == null ? resolver.getDefaultValue() : resolver.resolve(result);
    }

    /** GET <server>/abtest/get (token as the auth_token cookie): {"tests":{"TAG":{"KEY":value}}}. */
    private void fetch() {
        Request request = new Request.Builder().url(settings.getServerUrl() + "/abtest/get")
                .header("Cookie", "auth_token=" + settings.getToken()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("AbTestClient", "fetch failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject tests = new JSONObject(response.body().string()).getJSONObject("tests");
                    for (Iterator<String> tags = tests.keys(); tags.hasNext(); ) {
                        String tag = tags.next();
                        JSONObject values = tests.getJSONObject(tag);
                        Map<String, Object> result = new HashMap<>();
                        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            result.put(key, values.get(key));
                        }
                        synchronized (results) {
                            results.put(tag, result);
                        }
                    }
                    recorder.record("update", null, "abtest_");
                    app.sendBroadcast(new Intent("com.daltedex.abtest.ACTION_UPDATE_AB_TEST").setPackage(app.getPackageName()));
                } catch (Exception e) {
                    Log.w("AbTestClient", "bad answer: " + e);
                }
            }
        });
    }
}
