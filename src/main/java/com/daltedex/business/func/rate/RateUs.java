/*
 * Shows a star-rating dialog and sends the chosen score either to the store page or to the mail
 * app. show builds the dialog from the title field and a centred rating bar. OK hands the
 * whole-star rating to rate, which tells the rate listener first and then picks a target. Cancel
 * and the back key both end in the cancel listener.
 */
package com.daltedex.business.func.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.daltedex.business.utils.StoreUtils;

/**
 * The rate dialog: five stars; 4 or 5 open the store page, fewer a mail to the support address.
 * The listeners are read when the user acts, so they may be set after show.
 */
public class RateUs {
    private String title;
    private OnRateListener rateListener;
    private DialogInterface.OnCancelListener cancelListener;

    public interface OnRateListener {
        void onRate(int score);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAppName(String appName) {
        setTitle(appName);
    }

    public void setOnRateListener(OnRateListener listener) {
        rateListener = listener;
    }

    public void setRateListener(OnRateListener listener) {
        setOnRateListener(listener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void show(final Activity activity, final String email) {
        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        // A step of 1 keeps the rating whole, so the int cast loses nothing; touching no star
        // gives 0, which takes the mail path.
        stars.setStepSize(1);
        FrameLayout box = new FrameLayout(activity); // the bar keeps its own width: five stars
        box.addView(stars, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        new AlertDialog.Builder(activity).setTitle(title).setView(box)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> rate(activity, (int) stars.getRating(), email))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    // With no cancel listener set, cancelling just closes the dialog.
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                })
                .show();
    }

    private void rate(Activity activity, int score, String email) {
        // The listener hears the score before the store or mail app starts.
        if (rateListener != null) {
            rateListener.onRate(score);
        }
        // Example: 4 or 5 opens this app's own package page; 0 to 3 builds "mailto:" plus the
        // given address.
        if (score >= 4) {
            StoreUtils.openStorePage(activity, activity.getPackageName());
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
