// Stand-in for the tark SP plug-in's entry (loaded by the hades stand-in): it shows no lock screen of its own.
package com.daltedex.tark.sp;

import android.content.Context;

import com.daltedex.tark.sp.api.ISPClient;

public class SPClient implements ISPClient {
    public SPClient(Context context) {
    }

    @Override
    public boolean isShowAppLS(boolean defValue) {
        return false;
    }
}
