/*
 * doInBackground runs encode on a worker thread, and onPostExecute hands the string over on the
 * main thread. The bitmap is held strongly until the task ends. The context is held weakly and
 * serves only to test whether the result is still wanted.
 */
package daltedex.lifestyle.beautyfit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * Encodes a bitmap as base64 WEBP off the main thread. The result reaches the callback only while
 * the context is still alive.
 */
public class BitmapEncodeTask extends AsyncTask<Void, Void, String> {
    private Bitmap bitmap;
    private final WeakReference<Context> contextRef;
    private final ShareCallbacks.ResultCallback<String> callback;

    public BitmapEncodeTask(Bitmap bitmap, WeakReference<Context> contextRef, ShareCallbacks.ResultCallback<String> callback) {
        this.bitmap = bitmap;
        this.contextRef = contextRef;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return encode(bitmap);
    }

    protected static String encode(Bitmap bitmap) {
        // A null bitmap yields an empty string rather than an error, so the callback still fires.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Lossy WEBP at quality 90 out of 100.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
        // NO_WRAP leaves out line breaks, so the result is a single line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    protected void onPostExecute(String result) {
        // If the context has been collected, the result is dropped and the callback is never
        // called.
        if (contextRef.get() != null) {
            callback.onResult(result);
        }
    }
}
