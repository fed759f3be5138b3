/*
 * Receives a request's outcome: an exception or the HTTP status and body.
 */
package com.daltedex.business.net.okhttp;

public abstract class HttpCallback {
    public abstract void onError(Exception e);

    public abstract void onResponse(int statusCode, String body);
}
