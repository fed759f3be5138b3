/*
 * A callback pair, with one method called on showing and one on hiding.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.callback;

public interface VisibilityCallback {
    void onShown();
    void onHidden();
}
