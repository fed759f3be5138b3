/*
 * Loads each font from assets once and hands the same Typeface back for later requests with that
 * path.
 */
package daltedex.lifestyle.beautyfit.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each loaded once.
 */
public class TypefaceCache {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * Synchronized so that two threads asking for a new path don't both create and store a
     * typeface, since CACHE is only touched here.
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
