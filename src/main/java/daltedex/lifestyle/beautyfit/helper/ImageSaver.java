package daltedex.lifestyle.beautyfit.helper;

import android.graphics.Bitmap;

import daltedex.lifestyle.beautyfit.refactoring.base.util.TempPathHelper;

import java.io.File;

/**
 * Writes edited pictures as PNG files into the temporary picture folder, which the post screen
 * deletes when it closes.
 */
public class ImageSaver {

    /** The path of the new file, or "" when it could not be written. */
    public static String save(Bitmap bitmap) {
        String path = new File(TempPathHelper.getTempPath(".FitTmpPic"), System.currentTimeMillis() + ".png").getPath();
        return bitmap != null && BitmapUtils.saveBitmapToFile(path, bitmap, Bitmap.CompressFormat.PNG, 100) ? path : "";
    }
}
