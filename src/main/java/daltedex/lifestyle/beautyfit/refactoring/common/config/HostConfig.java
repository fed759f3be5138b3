package daltedex.lifestyle.beautyfit.refactoring.common.config;

import daltedex.lifestyle.beautyfit.CApplication;

/**
 * The app's server (scheme and host): the "server_host" setting (com.daltedex.business.utils.HostConfig).
 */
public class HostConfig {

    public static String getHost() {
        return com.daltedex.business.utils.HostConfig.getServerUrl(CApplication.getAppContext());
    }
}
