/*
 * Called by EnterSkipMaterial to close the skip screen.
 */
package com.daltedex.business.func.hades.enterskip;

public interface SkipDismissListener {
    void dismiss();
}
