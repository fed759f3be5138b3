/*
 * Gives share screens a way to render a view into an image file. The view is drawn to a bitmap,
 * written on a background task at a target size and format to a generated path, and on success
 * that path goes to the caller's callback. Both share methods lead into writeViewToFile using
 * WebP, with either the default or a given size. An optional loading dialog covers the write.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.helper.BitmapUtils;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.common.util.TextFormatUtils;
import daltedex.lifestyle.beautyfit.refactoring.presentation.helper.BitmapSaveTask;

public abstract class BaseShareActivity extends SMBaseActivity {

    protected void shareView(View shareView, boolean hasLoadingDialog, ShareCallbacks.ResultCallback<String> callback) {
        shareViewAtSize(shareView, getShareImageSize(), hasLoadingDialog, callback);
    }

    protected void shareViewAtSize(View shareView, Point imageSize, boolean hasLoadingDialog, ShareCallbacks.ResultCallback<String> callback) {
        writeViewToFile(shareView, imageSize, Bitmap.CompressFormat.WEBP, hasLoadingDialog, callback);
    }

    protected void writeViewToFile(View shareView, Point imageSize, Bitmap.CompressFormat format, final boolean shouldShowLoading, final ShareCallbacks.ResultCallback<String> callback) {
        if (shouldShowLoading) showLoadingDialog(false);
        Bitmap shareBitmap = BitmapUtils.getViewBitmap(shareView);
        if (shareBitmap != null) {
            // The file name takes its extension from the format name, so WEBP gives
            // "generate.webp".
            final String path = TextFormatUtils.generateFilePath(bbase.app(), "generate." + format.name().toLowerCase());
            BitmapSaveTask.SaveOptions options = new BitmapSaveTask.SaveOptions(path);
            options.setFormat(format);
            options.setSize(imageSize);
            new BitmapSaveTask(shareBitmap, options, new ShareCallbacks.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (shouldShowLoading) hideLoading();
                    bbase.logd("share~~~~", "call: BitmapWriteFileAsyncTask: " + result + "," + path);
                    // The callback runs only on a successful write; a failed write just hides the
                    // dialog, and the caller hears nothing.
                    if (result) {
                        callback.onResult(path);
                    }
                }
            }).execute();
        } else {
            bbase.loge("share~~~~", "getViewBitmap is null: ");
            // The dialog is hidden even when shouldShowLoading was false.
            hideLoading();
        }
    }

    protected Point getShareImageSize() {
        // 600 by 315 density-independent units, converted to pixels; a density of 2.0 gives 1200
        // by 630.
        return new Point((int) (DisplayUtils.getDensity(this) * 600), (int) (DisplayUtils.getDensity(this) * 315));
    }

}
