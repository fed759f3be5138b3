// Stand-in for the hades ad SDK's empty SP client (obfuscated name kept): answered while no SP plug-in has registered.
package com.android.utils.hades.sp;

import com.daltedex.tark.sp.api.ISPClient;

public class a implements ISPClient {
    @Override
    public boolean isShowAppLS(boolean defValue) {
        return false;
    }
}
