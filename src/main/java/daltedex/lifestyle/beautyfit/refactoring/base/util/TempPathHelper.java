package daltedex.lifestyle.beautyfit.refactoring.base.util;

import daltedex.lifestyle.beautyfit.CApplication;

import java.io.File;

/**
 * Temporary files and folders live in the app's cache folder.
 */
public class TempPathHelper {

    public static String getTempPath(String name) {
        return new File(CApplication.getAppContext().getCacheDir(), name).getPath();
    }
}
