/*
 * Writes a bitmap to a file on a background thread, optionally scaling it first, and passes
 * success or failure to a callback on the main thread. The constructor keeps the bitmap only
 * through a weak reference, so if it has been collected before doInBackground runs, nothing is
 * written and the result is false. SaveOptions supplies the path, optional target size, format and
 * quality. With a size, the scaled copy is written and then recycled; the source is recycled too
 * while the recycle flag is set, which it is by default.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.helper;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;

import daltedex.lifestyle.beautyfit.helper.BitmapScaler;
import daltedex.lifestyle.beautyfit.helper.BitmapUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks.ResultCallback;

import java.lang.ref.WeakReference;

public class BitmapSaveTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Weak so that a queued task does not keep a large bitmap in memory; a null from get() is
     * treated as failure.
     */
    WeakReference<Bitmap> bitmapRef;
    private SaveOptions options;
    ResultCallback<Boolean> callback;

    public BitmapSaveTask(Bitmap bitmap, SaveOptions options, ResultCallback<Boolean> callback) {
        bitmapRef = new WeakReference<>(bitmap);
        this.options = options;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        Bitmap source = bitmapRef.get();
        // TextUtils.isEmpty also covers a null path, so a missing path or a collected bitmap skips
        // all work and returns false.
        if (!TextUtils.isEmpty(options.getPath()) && source != null) {
            boolean saveResult;
            if (options.getSize() != null) {
                Bitmap target = BitmapScaler.scaleBitmap(source, options.getSize().x, options.getSize().y);
                // Only the scaled copy is written, so the source can be freed before the write.
                if (options.isRecycle() && !source.isRecycled()) {
                    // recycle source bitmap
                    source.recycle();
                }
                saveResult = BitmapUtils.saveBitmapToFile(options.getPath(),
                    target,
                    options.getFormat(),
                    options.getQuality());
                // The scaled copy belongs to this task and is freed after the write whatever the
                // recycle flag says.
                target.recycle();
            } else {
                saveResult = BitmapUtils.saveBitmapToFile(options.getPath(),
                    source,
                    options.getFormat(),
                    options.getQuality());
                // Here the source itself was written, so recycling has to wait until after the
                // save.
                if (options.isRecycle() && !source.isRecycled()) {
                    // recycle source bitmap
                    source.recycle();
                }
            }
            // Drops the task's link to the bitmap once it is no longer needed.
            bitmapRef.clear();
            return saveResult;
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The callback must be non-null; it gets the save result, or false when nothing was
        // attempted.
        callback.onResult(result);
    }

    public static class SaveOptions {
        String path;
        Point size;
        Bitmap.CompressFormat format;
        int quality;
        /**
         * On by default, and this class offers no setter for it; only format and size have
         * setters.
         */
        boolean recycle = true;

        public SaveOptions(String path) {
            this.path = path;
            // Defaults to WEBP at quality 100.
            this.format = Bitmap.CompressFormat.WEBP;
            this.quality = 100;
        }

        public String getPath() {
            return path;
        }

        public Bitmap.CompressFormat getFormat() {
            return format;
        }

        public void setFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public int getQuality() {
            return quality;
        }

        public boolean isRecycle() {
            return recycle;
        }

        public Point getSize() {
            return size;
        }

        public void setSize(Point size) {
            this.size = size;
        }
    }
}
