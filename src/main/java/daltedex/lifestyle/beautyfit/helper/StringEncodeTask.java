/*
 * Runs the inherited encoding on a bitmap decoded from a file path, instead of on a bitmap passed
 * in.
 */
package daltedex.lifestyle.beautyfit.helper;

import android.content.Context;
import android.graphics.BitmapFactory;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;

import java.lang.ref.WeakReference;

/**
 * Encodes the image file at a path like BitmapEncodeTask does a bitmap.
 */
public class StringEncodeTask extends BitmapEncodeTask {
    private final String path;

    public StringEncodeTask(String path, WeakReference<Context> contextRef, ShareCallbacks.ResultCallback<String> callback) {
        // No bitmap is given to the parent, because doInBackground decodes one from path.
        super(null, contextRef, callback);
        this.path = path;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // decodeFile returns null when the file can't be read or decoded, and that null goes to
        // encode unchanged.
        return encode(BitmapFactory.decodeFile(path));
    }
}
