/*
 * Holds an OkHttpClient with 30-second connect and read timeouts and a 60-second write timeout. It
 * builds URLs with encoded query parameters and enqueues calls asynchronously. The constructor is
 * public, but getInstance always returns the same holder-created instance.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    private OkHttpClient client;

    /**
     * Content type used by BaseHttpDao.newJsonBody for JSON request bodies.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static HttpClient getInstance() {
        return SingletonHolder.instance;
    }

    public HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public Request.Builder newRequestBuilder(String url, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder();
        builder.url(buildUrl(url, params));
        return builder;
    }

    /**
     * Asynchronous: responseCallback is called by OkHttp once the call completes or fails.
     */
    public void enqueue(Request request, Callback responseCallback) {
        client.newCall(request).enqueue(responseCallback);
    }

    /**
     * A null url becomes "". Entries with an empty key or a null value are skipped, and values are
     * passed through String.valueOf and then Uri.encode, while keys are appended unencoded. The
     * first kept entry always adds "?", so the url must not already carry a query. Example: {q:"a
     * b", n:null, pn:2} gives url?q=a%20b&pn=2, in the map's iteration order.
     */
    private String buildUrl(String url, Map<String, Object> params) {
        if (url == null) {
            url = "";
        }
        if (params != null) {
            boolean first = true;
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    sb.append(first ? "?" : "&").append(entry.getKey()).append("=").append(Uri.encode(String.valueOf(entry.getValue())));
                    first = false;
                }
            }
            url += sb.toString();
        }
        return url;
    }

    private static class SingletonHolder {
        private static HttpClient instance = new HttpClient();
    }

}
