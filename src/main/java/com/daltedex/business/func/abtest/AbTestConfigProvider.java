/*
 * Supplies the A/B test client's settings by reading the server URL, token and debug flag from the
 * shared bbase services, with test mode always off.
 */
package com.daltedex.business.func.abtest;

import com.daltedex.business.bbase;
import com.daltedex.tark.abtest.AbTestSettings;

public class AbTestConfigProvider implements AbTestSettings {

    @Override
    public String getServerUrl() {
        // The host setting, with its scheme.
        return com.daltedex.business.utils.HostConfig.getServerUrl(bbase.getContext());
    }

    @Override
    public String getToken() {
        return bbase.token();
    }

    @Override
    public boolean isDebug() {
        return bbase.env().isDebug();
    }

    @Override
    public boolean isTestMode() {
        return false;
    }
}
