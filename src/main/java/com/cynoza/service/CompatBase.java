package com.cynoza.service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and binds the app's compat services in the way the platform allows.
 */
public abstract class CompatBase {
    public abstract void startService(Context context, Class<? extends CompatService> serviceClass);

    public abstract void bindService(Context context, Intent service);
}
