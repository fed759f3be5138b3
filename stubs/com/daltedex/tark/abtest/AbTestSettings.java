// Stand-in for the tark A/B test client's settings (server, token, modes) that the app hands in.
package com.daltedex.tark.abtest;

public interface AbTestSettings {
    String getServerUrl();

    String getToken();

    boolean isDebug();

    boolean isTestMode();
}
