package daltedex.lifestyle.beautyfit.refactoring.common.callback;

import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

/** The outcome of a server request that returns one value. */
public interface ResultCallback2<T> {
    void onSuccess(T result);

    void onError(SMException e);
}
