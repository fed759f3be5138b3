package daltedex.lifestyle.beautyfit.refactoring.domain.popup;

/**
 * The loaders report onSuccess (shown) and onFailed; callers implement them under the names
 * onAdLoaded and onAdFailed, and hear onAdClosed when a shown popup closes.
 */
public interface AdAnimationListener {
    default void onSuccess(int sourceId) {
        onAdLoaded(sourceId);
    }

    default void onFailed(int sourceId) {
        onAdFailed(sourceId);
    }

    default void onAdLoaded(int sourceId) {
    }

    default void onAdClosed(int sourceId) {
    }

    void onAdFailed(int sourceId);
}
