/*
 * Opens a chooser of mail apps with a message to the support address, using the app's name as the
 * subject.
 */
package daltedex.lifestyle.beautyfit.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import daltedex.lifestyle.beautyfit.R;

/**
 * Opens a mail app with a feedback mail to the support address.
 */
public class SupportMailer {
    private static final String SUPPORT_EMAIL = "support@feedback.example";

    public static void sendSupportEmail(Context context) {
        // Pairing ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, null));
    }
}
