package daltedex.lifestyle.beautyfit.refactoring.common.callback;

import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

/** The outcome of a request that returns no data. */
public interface ActionCallback {
    void onSuccess();

    void onError(SMException e);
}
