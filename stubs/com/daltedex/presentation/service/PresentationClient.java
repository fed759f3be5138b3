// Stand-in for the presentation SDK's client: a refresh asks its service for new presentations; there is no service here.
package com.daltedex.presentation.service;

import android.util.Log;

public class PresentationClient {
    public static void refresh() {
        Log.i("PresentationClient", "refresh");
    }
}
