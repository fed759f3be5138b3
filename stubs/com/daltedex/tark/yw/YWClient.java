// Stand-in for the tark YW plug-in's entry (loaded by the hades stand-in); the app calls none of its members.
package com.daltedex.tark.yw;

import android.content.Context;

import com.daltedex.tark.yw.api.IYWClient;

public class YWClient implements IYWClient {
    public YWClient(Context context) {
    }
}
