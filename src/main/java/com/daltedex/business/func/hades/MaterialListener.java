package com.daltedex.business.func.hades;

/**
 * Held by the MaterialController for the app.
 */
public interface MaterialListener {
}
