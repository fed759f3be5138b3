// Stand-in for the plug-in frame's descriptor: what a loadable plug-in tells the frame about itself.
package com.ct.pluginframe;

import android.content.Context;

public interface PluginDescriptor {
    int getApiVersion();

    String getPluginPackageName();

    String getEntryClass();

    String getAssetFileName();

    void onInitialized(Context context, Object pluginInterface);
}
