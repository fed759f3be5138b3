package com.daltedex.business.daemon;

/**
 * Called by the business layer's polling while the app runs.
 */
public interface PollingListener {
    void pollingAction();

    void onSavePowerChanged(boolean savePower);
}
