// Interim minimal version (only what the local data layer calls); the business-layer work replaces this file.
package com.daltedex.business;

import android.content.Context;
import android.util.Log;

import daltedex.lifestyle.beautyfit.CApplication;

public class bbase {

    public static Context getContext() {
        return CApplication.getAppContext();
    }

    public static void log(String msg) {
        Log.d("bbase", msg);
    }
}
