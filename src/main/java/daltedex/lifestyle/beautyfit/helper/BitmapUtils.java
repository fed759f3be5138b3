/*
 * Static bitmap helpers for trimming transparent borders, snapshotting a view, encoding to bytes
 * or files, rotating and cropping. Several of them recycle the bitmap they are given:
 * cropTransparentEdges when it crops, toPngBytes always, and rotateBitmap when it makes a new
 * bitmap. Callers must not reuse that input afterwards. getCroppedAvatar chains rotateBitmap and
 * cropAndScaleBitmap to cut an avatar out of an image view using its crop frame.
 */
package daltedex.lifestyle.beautyfit.helper;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.helper.FileUtils;
import daltedex.lifestyle.beautyfit.ui.AvatarPickerImageView;
import daltedex.lifestyle.beautyfit.ui.AvatarRectView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Crops the transparent edges of an image, judged by its first row and first column of pixels.
     */
    public static Bitmap cropTransparentEdges(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] col = new int[w];
        int[] row = new int[h];
        // col receives the first row (w pixels across) and row receives the first column (h pixels
        // down).
        b.getPixels(col, 0, w, 0, 0, w, 1);
        b.getPixels(row, 0, 1, 0, 0, 1, h);
        int nonnulll = col.length - 1;
        int nonnullr = 0;
        int nonnullt = row.length - 1;
        int nonnullb = 0;
        // Finds the leftmost and rightmost non-transparent pixels. If there are none, the starting
        // values stay crossed (left w-1, right 0), and the swap below turns them into the full
        // width.
        for (int i = 0; i < col.length; ++i) {
            if (col[i] != 0) {
                if (i <= nonnulll)
                    nonnulll = i;
                if (i >= nonnullr)
                    nonnullr = i;
            }
        }
        if (nonnullr < nonnulll) {
            int x = nonnullr;
            nonnullr = nonnulll;
            nonnulll = x;
        }
        for (int i = 0; i < row.length; ++i) {
            if (row[i] != 0) {
                if (i <= nonnullt)
                    nonnullt = i;
                if (i >= nonnullb)
                    nonnullb = i;
            }
        }
        if (nonnullb < nonnullt) {
            int x = nonnullb;
            nonnullb = nonnullt;
            nonnullt = x;
        }
        // True unless left is 0 and right is w-1, that is, whenever either side has a transparent
        // margin. Example: w=10 with opaque pixels from 2 to 7 gives 2 != -2, so columns 2..7
        // (width 6) are kept. Because of the else, rows are trimmed only when no columns were.
        if (nonnulll != nonnullr - w + 1) {
            Bitmap old = b;
            b = Bitmap.createBitmap(b, nonnulll, 0, nonnullr - nonnulll + 1, h);
            if (old != null && !old.isRecycled()) {
                old.recycle();
            }
        } else if (nonnullt != nonnullb - h + 1) {
            Bitmap old = b;
            b = Bitmap.createBitmap(b, 0, nonnullt, w, nonnullb - nonnullt + 1);
            if (old != null && !old.isRecycled()) {
                old.recycle();
            }
        }
        return b;
    }

    public static Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        // store whether the view was willing to cache its drawing
        boolean willNotCache = v.willNotCacheDrawing();

        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();

        v.setDrawingCacheBackgroundColor(0);

        // A non-zero previous background means any existing cache was drawn with it, so the cache
        // is destroyed to force a transparent rebuild.
        if (color != 0) {
            v.destroyDrawingCache();
        }

        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();

        if (cacheBitmap == null) {
            Log.e("aaa", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }

        // Copies the cache because destroyDrawingCache below releases it.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the v cache parameters
        v.destroyDrawingCache();

        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    public static byte[] compressBitmap(Bitmap bitmap, final int expectSize, int qualityStart, int qualityDec, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bbase.logTrace("post image: compress start options " + qualityStart + " , " + System.currentTimeMillis());
        bitmap.compress(compressFormat, qualityStart, baos);
        byte[] bytes = baos.toByteArray();
        bbase.logTrace("post image: compress end options " + qualityStart + " , " + System.currentTimeMillis() + ",size " + bytes.length);
        int options = qualityStart;
        // Re-encodes at quality lowered by qualityDec each pass until the output fits expectSize
        // or quality reaches 30 or below. Example: start 90 with step 25 tries 90, 65, 40, 15. The
        // last attempt is returned even if it is still too large.
        if (bytes.length > expectSize) {
            while (options > 30 && bytes.length > expectSize) {
                options -= qualityDec;
                baos.reset();
                bbase.logTrace("post image: compress start options " + options + " , " + System.currentTimeMillis());
                bitmap.compress(compressFormat, options, baos);
                bytes = baos.toByteArray();
                bbase.logTrace("post image: compress end options " + options + " , " + System.currentTimeMillis() + ",size " + bytes.length);
            }
            baos.reset();
        }
        return bytes;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The input is recycled after encoding, so this call consumes it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    public static boolean saveBitmapWithQuality(String path, Bitmap bitmap, final int expectSize, int qualityStart, int qualityDec, Bitmap.CompressFormat compressFormat) {
        return FileUtils.writeBytes(path, compressBitmap(bitmap, expectSize, qualityStart, qualityDec, compressFormat));
    }

    /**
     * Creates missing parent directories and deletes any existing file first. It returns false
     * only when an IOException is thrown while opening or flushing the stream.
     */
    public static boolean saveBitmapToFile(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        boolean ret = true;
        FileOutputStream out = null;
        File directory = new File(FileUtils.getParentPath(path));
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static Bitmap rotateBitmap(Bitmap src, int degree) {
        if (degree == 0 || src == null) {
            return src;
        }
        Matrix matrix = new Matrix();
        // Rotates about the centre; at 90 degrees a 400x300 source becomes 300x400.
        matrix.setRotate(degree, src.getWidth() / 2.0f, src.getHeight() / 2.0f);
        Bitmap m;
        try {
            m = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            // When a new bitmap was made, the source is recycled. On OutOfMemoryError the
            // unrotated source is returned instead.
            if (src != m) {
                src.recycle();
            } else {
                return src;
            }
        } catch (OutOfMemoryError e) {
            return src;
        }

        return m;
    }

    public static Bitmap cropAndScaleBitmap(final Bitmap src, Rect cropRect, RectF matrixRect, int outputSize) {
        // ratio converts the on-screen crop frame into bitmap pixels. Example: a 1000-wide bitmap
        // shown 500 wide gives 0.5, and a crop left of 150 over a matrix left of 50 maps to x =
        // 100 / 0.5 = 200. The region is then clamped to the bitmap.
        float ratio = matrixRect.width() / src.getWidth();
        int x = (int) ((cropRect.left - matrixRect.left) / ratio);
        int y = (int) ((cropRect.top - matrixRect.top) / ratio);
        int width = (int) (cropRect.width() / ratio);
        int height = (int) (cropRect.height() / ratio);
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;
        width = x + width > src.getWidth() ? src.getWidth() - x : width;
        height = y + height > src.getHeight() ? src.getHeight() - y : height;

        // Checked case by case, these two lines always leave sideLength equal to outputSize.
        int sideLength = width < outputSize ? outputSize : width;
        sideLength = width <= outputSize ? sideLength : outputSize;

        Bitmap ret = src;
        try {
            ret = Bitmap.createBitmap(src, x, y, width, height);
            // A crop that already has a side of outputSize is returned unscaled; otherwise it is
            // scaled to an outputSize square. On OutOfMemoryError the last bitmap made, either src
            // or the crop, is returned.
            if (sideLength == width || sideLength == height) {
                return ret;
            }
            ret = Bitmap.createScaledBitmap(ret, sideLength, sideLength, true);
        } catch (OutOfMemoryError e) {
            Log.v("BitmapUtils", "OOM when create bitmap");
        }
        return ret;
    }

    public static Bitmap getCroppedAvatar(int outputSize, final AvatarPickerImageView imageView, final AvatarRectView avatarRect) {
        if (outputSize <= 0) {
            return null;
        }
        Bitmap src = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // round the rotation (in radians) to the nearest number of quarter turns
        int i = (int) Math.floor((imageView.getImageRotation() + Math.PI / 4) / (Math.PI / 2));
        Bitmap dst = src;
        if (i != 0) {
            // Rotates a copy because rotateBitmap recycles its input, which here is the bitmap the
            // image view is showing. Example: 1.6 radians gives floor(2.385 / 1.571) = 1, so 90
            // degrees.
            dst = rotateBitmap(src.copy(src.getConfig(), false), i * 90);
        }
        return cropAndScaleBitmap(dst, avatarRect.getCropRect(), imageView.getMatrixRect(), outputSize);
    }
}
