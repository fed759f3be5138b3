/*
 * Keeps the user-data choice as a boolean in AppPrefs, allowed by default, and shows AlertDialogs
 * that set or confirm it. The usage guide stores the choice itself and marks the policy as chosen.
 * The stop-sending and erase dialogs only report the answer to the callback, leaving the caller to
 * act, for example through setUserDataAllowed or eraseData.
 */
package com.daltedex.business.func.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppPrefs;

/**
 * What bbase.privacy() offers: the user-data switch (the usage recorder keeps nothing while it is
 * off), its dialogs, and the first-run usage guide.
 */
public class PrivacyManager {
    /**
     * A drawable resource id for the guide's positive button; 0 keeps the default look.
     */
    private int buttonBackground;

    public boolean isSupported() {
        return true;
    }

    public boolean isUserDataAllowed() {
        // Defaults to true, so a user who never chose counts as allowing.
        return AppPrefs.getInstance().getBoolean("privacy_user_data_allowed", true);
    }

    public void setUserDataAllowed(boolean allowed) {
        AppPrefs.getInstance().putBoolean("privacy_user_data_allowed", allowed);
    }

    public void setButtonBackground(int resId) {
        buttonBackground = resId;
    }

    /** Either choice is kept under "privacy_policy_been_chose", so the guide shows until one is made. */
    public void showUsageGuide(Activity activity, String appName, boolean cancelable, String description,
                               final PrivacyCallbacks.DialogCallback callback, final PrivacyCallbacks.LinkClickListener linkListener) {
        // Cancelling reports onCancel and any closing reports onDismiss; the policy button only
        // calls the link listener, though like any AlertDialog button it also closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(appName).setMessage(description)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (d, which) -> choose(true, callback))
                .setNegativeButton(android.R.string.cancel, (d, which) -> choose(false, callback))
                .setNeutralButton(R.string.bbase_privacy_policy, (d, which) -> linkListener.onClick())
                .setOnCancelListener(d -> callback.onCancel())
                .setOnDismissListener(d -> callback.onDismiss())
                .show();
        // An AlertDialog's buttons exist only after show(), so the background is set after it.
        if (buttonBackground != 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(buttonBackground);
        }
    }

    private void choose(boolean allowed, PrivacyCallbacks.DialogCallback callback) {
        setUserDataAllowed(allowed);
        AppPrefs.getInstance().putBoolean("privacy_policy_been_chose", true);
        // Declining saves the choice but calls no callback method here; only the dialog's own
        // onDismiss follows.
        if (allowed) {
            callback.onConfirm();
        }
    }

    public void showStopSendingDialog(Context context, PrivacyCallbacks.DialogCallback callback) {
        confirm(context, R.string.bbase_stop_sending, callback);
    }

    public void showEraseDataDialog(Context context, PrivacyCallbacks.DialogCallback callback) {
        confirm(context, R.string.bbase_erase_data, callback);
    }

    /**
     * Only reports the answer; unlike the usage guide, it changes no preference.
     */
    private void confirm(Context context, int message, final PrivacyCallbacks.DialogCallback callback) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, (d, which) -> callback.onCancel())
                .setOnDismissListener(d -> callback.onDismiss())
                .show();
    }

    /** Erases the usage data kept on this device. */
    public void eraseData() {
        // Clears the recorder's stored data; the user-data switch keeps its value.
        bbase.usage().clear();
    }
}
