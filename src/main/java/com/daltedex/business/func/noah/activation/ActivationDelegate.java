/*
 * Lets an external handler take over activation. Its callback declares no methods.
 */
package com.daltedex.business.func.noah.activation;

public interface ActivationDelegate {

    interface DelegateCallback {
    }

    void setDelegate(DelegateCallback callback);
}
