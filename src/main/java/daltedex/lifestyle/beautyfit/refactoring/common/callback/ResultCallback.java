package daltedex.lifestyle.beautyfit.refactoring.common.callback;

/** The outcome of a request that returns one value and may fail with any exception. */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
