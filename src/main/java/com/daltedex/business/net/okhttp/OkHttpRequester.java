/*
 * Sends JSON POST requests through one shared OkHttp client and hands each outcome back on the
 * main thread. request serializes the params with the shared Gson and enqueues the call. OkHttp's
 * background callback then posts either onError or onResponse, with the status and the fully read
 * body, to a Handler on the main looper.
 */
package com.daltedex.business.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.business.utils.JsonUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs the params as a JSON body (header "gaid" with the advertising id) and answers the status
 * and body on the main thread.
 */
public class OkHttpRequester {
    private static final OkHttpRequester INSTANCE = new OkHttpRequester();
    /**
     * One client for all requests shares its connection pool and threads; connect and read each
     * give up after 30 seconds, which arrives as onError.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OkHttpRequester getInstance() {
        return INSTANCE;
    }

    public void request(String url, Map<String, Object> params, String gaid, final HttpCallback callback) {
        // A null gaid is sent as an empty header value, since OkHttp does not accept a null header
        // value.
        Request request = new Request.Builder().url(url).header("gaid", gaid == null ? "" : gaid)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.gson.toJson(params)))
                .build();
        // enqueue returns at once and the callbacks run on OkHttp's worker threads, hence the
        // Handler posts.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every status counts as a response: a 404 or 500 reaches onResponse, not onError.
                final int code = response.code();
                final String body;
                try {
                    // The body is read in full here, off the main thread; a missing body becomes
                    // "".
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    // A failed read takes the failure path, so the caller gets onError on the main
                    // thread and no onResponse.
                    onFailure(call, e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(code, body);
                    }
                });
            }
        });
    }
}
