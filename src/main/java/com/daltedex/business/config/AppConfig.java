package com.daltedex.business.config;

import com.daltedex.business.daemon.PollingListener;

/**
 * What the app tells the business layer (business.BusinessConfig).
 */
public interface AppConfig {
    String getConfigVersion();

    boolean isDebugMode();

    boolean isVip();

    PollingListener getPollingListener();
}
