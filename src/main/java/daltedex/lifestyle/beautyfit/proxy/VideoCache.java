package daltedex.lifestyle.beautyfit.proxy;

import android.net.Uri;

import daltedex.lifestyle.beautyfit.proxy.config.ProxyConfig;

import java.io.File;

/**
 * Serves a downloaded paid video to the player. The cached file is handed over as the server gave
 * it, so there is no server to start or stop.
 */
public class VideoCache {

    public VideoCache(ProxyConfig config) {
    }

    /**
     * The URL the player opens for a cached video, or null when the file is not there.
     */
    public String getProxyUrl(String path) {
        File file = new File(path);
        return file.exists() ? Uri.fromFile(file).toString() : null;
    }

    public void startProxy() {
    }

    public void stopProxy() {
    }
}
