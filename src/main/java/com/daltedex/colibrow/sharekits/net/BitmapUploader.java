/*
 * Uploads an image file to a server chosen through DaltedexNetUtils and reports an image URL and
 * an optional hashtag through a ResultCallback. uploadImage checks the network, the path and the
 * token, and returns an error code for the first check that fails; otherwise it hands off to
 * doUpload. doUpload decodes the file at reduced size, re-encodes it as PNG and posts it
 * asynchronously as multipart form data, with the token sent as a cookie. The server's url is kept
 * only when error_code is "0"; otherwise a default URL built from resources is reported, still
 * through onSuccess. Upload time and size are logged on both outcomes.
 */
package com.daltedex.colibrow.sharekits.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.colibrow.sharekits.R;
import com.daltedex.colibrow.sharekits.MediaTypes;
import com.daltedex.colibrow.sharekits.analytics.AnalyticsLogger;
import com.daltedex.colibrow.sharekits.ShareKits;
import com.daltedex.colibrow.sharekits.daltedex.DaltedexNetUtils;
import com.daltedex.colibrow.sharekits.pattern.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BitmapUploader {

    private static OkHttpClient httpClient;

    /**
     * Error codes, checked in this order: 2002 for no network (a toast is also shown), 2003 for an
     * empty path, 2004 for an empty token.
     */
    public static void uploadImage(final Context context, final String filePath,
                                   final String authToken, ResultCallback<String, String> callback) {

        if (!DaltedexNetUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_LONG).show();
            callback.onError(2002);
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            callback.onError(2003);
            return;
        }

        if (TextUtils.isEmpty(authToken)) {
            callback.onError(2004);
            return;
        }

        doUpload(context, filePath, authToken, callback);

    }

    public static void doUpload(final Context context, final String filePath,
                                final String authToken, final ResultCallback<String, String> callback) {
        final AnalyticsLogger logger = ShareKits.getInstance().getAnalyticsLogger();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, so a 4000x3000 file decodes to 2000x1500, a
        // quarter of the pixels; RGB_565 drops alpha and uses two bytes per pixel.
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // decodeFile returns null when the file is missing or cannot be decoded; this is reported
        // as 2005.
        if (bitmap == null) {
            callback.onError(2005);
            return;
        }

        // The same category id selects both the image id and the server base URL.
        final int categoryId = DaltedexNetUtils.getCategoryId(context);
        String imgId = DaltedexNetUtils.getImageId(context, categoryId);
        final String defaultImgUrl = String.format(context.getResources().getString(
                R.string.campaign_default_share_img_url), imgId);
        // url is both the upload endpoint and the prefix of the fallback URL.
        String url = DaltedexNetUtils.getServerUrl(context, categoryId) + context.getResources()
                .getString(R.string.default_server_local);
        // fallback address used when the server does not return a usable url
        final String defaultUrl = url + defaultImgUrl;


        // The buffer is final because both callbacks read its size for analytics. PNG is lossless,
        // so the quality value 100 has no effect.
        final ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        // The bitmap's pixels are released right after encoding; only the encoded bytes are used
        // from here on.
        bitmap.recycle();
        // Measures the time from enqueueing the request to whichever callback runs.
        final long startTime = System.currentTimeMillis();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", createFileName(), RequestBody
                        .create(MediaTypes.IMAGE, bao.toByteArray()))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", String.format("auth_token=%s", authToken))
                .post(requestBody)
                .build();
        // newBuilder derives a client that shares the base client's pool and sets its own
        // 60-second write timeout.
        getHttpClient()
                .newBuilder()
                .writeTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                .build()
                .newCall(request).enqueue(new Callback() {
            // Runs on an OkHttp worker thread. Analytics are logged before the error is reported
            // as 2001.
            @Override
            public void onFailure(Call call, IOException e) {
                long time = System.currentTimeMillis() - startTime;
                Map<String, String> map = new HashMap<>();
                map.put("upload_bitmap_time", "" + time);
                map.put("upload_bitmap_size", "" + bao.toByteArray().length);
                map.put("upload_is_wifi", "" + NetworkState.isWifi(context));
                map.put("upload_is_mobile", "" + NetworkState.isMobile(context));
                logger.logEvent("share_upload_bitmap", map);
                callback.onError(2001, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The fallback URL and a null hashtag are what get reported unless a valid JSON
                // body overrides them.
                String responseImgUrl = defaultUrl;
                String hashtag = null;
                if (response.isSuccessful()) {
                    String content;
                    try {
                        content = response.body().string();
                    } catch (IOException e) {
                        // A body read failure goes through the failure path, so it is logged and
                        // reported as 2001. The return stops onSuccess from being called as well.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        // Malformed JSON leaves jsonObject null, so onSuccess gets the fallback
                        // URL and a null hashtag.
                        jsonObject = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        // Per call, so a concurrent upload cannot change this one's result.
                        String errorCode = null;
                        // Fields are read in order, and a missing one stops the reads that follow
                        // it. For {"url":"x","error_code":"0"}, the result is x with a null
                        // hashtag. For {"url":"x","error_code":"1","hashtag":"t"}, the result is
                        // the fallback URL with "#t". If url is missing, errorCode stays null and
                        // the fallback URL is used.
                        try {
                            responseImgUrl = jsonObject.getString("url");
                            errorCode = jsonObject.getString("error_code");
                            hashtag = "#" + jsonObject.getString("hashtag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (errorCode == null || !errorCode.equals("0")) {
                            responseImgUrl = defaultUrl;
                        }

                    }
                } else {
                    // A non-2xx response is closed unread and still reported through onSuccess
                    // with the fallback URL.
                    response.close();
                }
                // Records the same metrics as the failure path, so both outcomes are logged under
                // one event.
                long time = System.currentTimeMillis() - startTime;
                Map<String, String> map = new HashMap<>();
                map.put("upload_bitmap_time", "" + time);
                map.put("upload_bitmap_size", "" + bao.toByteArray().length);
                map.put("upload_is_wifi", "" + NetworkState.isWifi(context));
                map.put("upload_is_mobile", "" + NetworkState.isMobile(context));
                logger.logEvent("share_upload_bitmap", map);
                callback.onSuccess(responseImgUrl, hashtag);
            }
        });
    }

    private static String createFileName() {
        // The name varies only by current millisecond, for example 7_Fit_<millis>.png.
        return String.format("7_Fit_%d.png", System.currentTimeMillis());
    }

    private static OkHttpClient getHttpClient() {
        // Built on first use and kept in the static field, with 60-second connect, write and read
        // timeouts.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

}
