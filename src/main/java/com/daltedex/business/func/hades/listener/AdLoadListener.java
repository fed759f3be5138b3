package com.daltedex.business.func.hades.listener;

/**
 * Told when the preloaded popup materials (bbase.ads()) are loaded or failed.
 */
public interface AdLoadListener {
    void onLoaded();

    void onFailed();

    void onTimeout();
}
