package daltedex.lifestyle.beautyfit.refactoring.domain.popup;

/**
 * Common contract for popup and banner ad loaders; listener callbacks stop once destroy has run.
 */
public interface AdLoader {

    /**
     * Load an ad and show it
     */
    void show();

    /**
     * Set listener
     * @param listener
     */
    void setListener(AdAnimationListener listener);

    /**
     * Destroy without finishing the pending request
     */
    void dismiss();

    /**
     * Destroy things and release resource
     */
    void destroy(boolean finishRequest);

    /**
     * Preload ad and fill the cache
     */
    void preload();
}
