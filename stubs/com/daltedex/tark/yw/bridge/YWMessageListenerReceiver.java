// Stand-in for the tark YW plug-in's bridge receiver: hands system broadcasts to the plug-in, which is not loaded here.
package com.daltedex.tark.yw.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class YWMessageListenerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
