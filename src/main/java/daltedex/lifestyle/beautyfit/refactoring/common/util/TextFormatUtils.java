package daltedex.lifestyle.beautyfit.refactoring.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * File path checks and names.
 */
public class TextFormatUtils {

    /** True for a path naming an existing file. */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** The path of fileName in the app's cache folder (shared through the app's file provider). */
    public static String generateFilePath(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName).getPath();
    }

    /** The folder that holds the file at path, the key under which the gallery groups it. */
    public static String normalize(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }
}
