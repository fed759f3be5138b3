/*
 * Keeps one instance that follows the app's activities through lifecycle callbacks, remembering
 * the resumed activity as the front. show() builds an OK dialog with the app's label over that
 * activity, at most one at a time. Pausing the front activity dismisses the dialog and forgets the
 * front, and the dismiss listener clears the field so the next show can build another.
 */
package com.daltedex.business.func.noah.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The presentation that the presentation service asks for: a plain dialog over the activity in
 * front (none while no activity of the app is in front).
 */
public class NoahPresentation implements Application.ActivityLifecycleCallbacks {
    /**
     * Created and registered by the first getInstance; later calls ignore their context.
     */
    private static NoahPresentation instance;
    private Activity front;
    private Dialog dialog;

    /**
     * Synchronized so that two first calls cannot create and register two instances.
     */
    public static synchronized NoahPresentation getInstance(Context context) {
        if (instance == null) {
            instance = new NoahPresentation();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void show() {
        // Nothing shows without a resumed activity, and a show while a dialog is open does
        // nothing.
        if (front == null || dialog != null) {
            return;
        }
        dialog = new AlertDialog.Builder(front).setMessage(front.getApplicationInfo().loadLabel(front.getPackageManager()))
                .setPositiveButton(android.R.string.ok, null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Cleared on any dismissal, whether by the button, by back or by hide().
                dialog = null;
            }
        });
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        front = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the recorded front activity counts; pausing any other activity leaves the dialog as
        // it is.
        if (front == activity) {
            hide();
            front = null;
        }
    }

    /**
     * Tracking the front activity needs only the resume and pause callbacks.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
