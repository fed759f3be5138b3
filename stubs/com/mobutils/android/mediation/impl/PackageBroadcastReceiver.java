// Stand-in for the ad mediation SDK's package receiver (package added/removed); the placeholders need nothing from it.
package com.mobutils.android.mediation.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
