// Stand-in for the goblin SDK's app-install receiver: hands package-added broadcasts to the SDK, which is not loaded here.
package com.daltedex.goblin.transform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
