/*
 * Sends one PNG image to the Instagram app through an ACTION_SEND intent restricted to that
 * package. The Uri is parsed once from the param's file string when the object is constructed. The
 * activity passed in is finished after every attempt, whether it succeeded or failed.
 */
package com.daltedex.colibrow.sharekits.channel.instagram;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daltedex.colibrow.sharekits.R;

public class InstagramShare {

    private Activity activity;
    private Uri imageUri;

    public InstagramShare(Activity activity, InstagramParam param) {
        this.activity = activity;
        String fileUri = param.getFileUri();
        imageUri = Uri.parse(fileUri);
    }

    public void shareToInstagram() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            activity.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity,
                    activity.getString(R.string.application_is_not_found),
                    Toast.LENGTH_LONG).show();
        } finally {
            // Runs on both success and failure, so the calling activity always closes after a
            // share attempt.
            activity.finish();
        }
    }
}
