package com.daltedex.business.utils;

/**
 * The A/B test server's host: the host setting of HostConfig.
 */
public class Hosts {
    public static String getServerHost() {
        return HostConfig.getHost();
    }
}
