// Stand-in for the tark server locator: answers the host of the "server_host" setting (utils.HostConfig).
package com.daltedex.tark.serverlocating;

import com.daltedex.business.config.ServerLocatingConfig;
import com.daltedex.business.utils.HostConfig;

public class ServerLocator {
    private static ServerLocatingConfig config;

    public static void init(ServerLocatingConfig locatingConfig) {
        config = locatingConfig;
    }

    public static void setActivated(boolean value) {
        check();
    }

    public static String getServerAddress() {
        check();
        return HostConfig.getHost();
    }

    private static void check() {
        if (config == null) {
            throw new IllegalStateException("ServerLocator not initialized");
        }
    }
}
