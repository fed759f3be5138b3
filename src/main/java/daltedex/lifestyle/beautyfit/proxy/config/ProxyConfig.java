package daltedex.lifestyle.beautyfit.proxy.config;

import daltedex.lifestyle.beautyfit.proxy.cache.FileCache;

/**
 * Settings of a video proxy: the cached file, the header length and the cache it reads from.
 */
public class ProxyConfig {

    public ProxyConfig(String path, int headerLength, FileCache cache) {
    }
}
