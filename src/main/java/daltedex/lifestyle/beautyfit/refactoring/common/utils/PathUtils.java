package daltedex.lifestyle.beautyfit.refactoring.common.utils;

import java.io.File;

public class PathUtils {

    /** The last part of a folder path, e.g. "Camera" for "/sdcard/DCIM/Camera". */
    public static String getDisplayName(String folder) {
        return folder == null ? "" : new File(folder).getName();
    }
}
