package com.daltedex.business.func.noah;

/**
 * Told by the business layer's init manager when presentations are to be shown, hidden or
 * refreshed.
 */
public interface NoahCallback {
    void onPresentationRequested();

    void hidePresentation();

    void refresh();
}
