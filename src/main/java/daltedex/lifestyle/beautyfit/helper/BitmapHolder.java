package daltedex.lifestyle.beautyfit.helper;

import android.graphics.Bitmap;

/**
 * A picked or cropped bitmap handed from one screen part to the next; index is its place in the
 * list it came from.
 */
public class BitmapHolder {
    public Bitmap bitmap;
    public int index;
}
