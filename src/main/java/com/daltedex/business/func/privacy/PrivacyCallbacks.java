/*
 * Two callback interfaces through which PrivacyManager's dialogs report answers and link clicks.
 */
package com.daltedex.business.func.privacy;

public class PrivacyCallbacks {
    public interface DialogCallback {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    public interface LinkClickListener {
        void onClick();
    }
}
