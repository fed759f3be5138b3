package com.daltedex.colibrow.sharekits.pattern;

/**
 * The outcome of a share or a sign-in on a channel.
 */
public interface ShareCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(int code, Exception e);
}
