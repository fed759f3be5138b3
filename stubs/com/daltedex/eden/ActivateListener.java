// Stand-in for the Eden activation SDK's result listener.
package com.daltedex.eden;

public interface ActivateListener {
    void onActivateResult(boolean success);

    void onActivateResponse(String response);
}
