package daltedex.lifestyle.beautyfit.refactoring.domain.popup;

/**
 * Lets a holder take over handling of ad clicks by source id.
 */
public interface SuccessCallback {
    void onMaterialClick(int sourceId);
}
