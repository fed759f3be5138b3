/*
 * Supplies the skip count that EnterSkipMaterial reports on click and release.
 */
package com.daltedex.business.func.hades.enterskip;

public interface SkipCountProvider {
    int getSkipCount();
}
