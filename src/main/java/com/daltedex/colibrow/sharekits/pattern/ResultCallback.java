package com.daltedex.colibrow.sharekits.pattern;

/**
 * A result with an extra value (e.g. an uploaded image's url and its hashtag), or an error code.
 */
public interface ResultCallback<S, E> {

    void onSuccess(S result, E extra);

    void onError(int code);

    void onError(int code, Throwable e);
}
