/*
 * Builds a plain-text ACTION_SEND intent and wraps it in the system chooser, with no title.
 */
package daltedex.lifestyle.beautyfit.helper;

import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;

/**
 * Shares a text through the apps the user picks.
 */
public class ShareHelper {

    public static void share(String text) {
        Context context = bbase.app();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        // The context comes from bbase.app() rather than from an activity. Starting an activity
        // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
