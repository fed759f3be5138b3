// Stand-in for the hades ad SDK's SP client holder (obfuscated name kept).
package com.android.utils.hades.sp;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.tark.sp.api.ISPClient;

public class c {
    public static ISPClient a() {
        return HadesSdk.spClient != null ? HadesSdk.spClient : new a();
    }
}
