package daltedex.lifestyle.beautyfit.refactoring.base.util;

import daltedex.lifestyle.beautyfit.CApplication;
import daltedex.lifestyle.beautyfit.refactoring.common.util.TextFormatUtils;

/**
 * Temporary files and folders live in the app's cache folder.
 */
public class TempPathHelper {

    public static String getTempPath(String name) {
        return TextFormatUtils.generateFilePath(CApplication.getAppContext(), name);
    }
}
