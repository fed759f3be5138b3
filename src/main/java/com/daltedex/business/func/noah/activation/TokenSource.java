/*
 * Replaces the stored-token lookup and activation check in ActivationHelper.
 */
package com.daltedex.business.func.noah.activation;

import android.content.Context;

public interface TokenSource {
    String getToken(Context context);

    boolean needsActivation(Context context);

}
