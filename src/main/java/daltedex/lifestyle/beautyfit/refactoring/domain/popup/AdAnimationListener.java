/*
 * Receives the outcome of an ad load, keyed by source id.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.popup;

public interface AdAnimationListener {
    void onSuccess(int sourceId);
    void onFailed(int sourceId);
}
