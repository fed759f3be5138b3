// Stand-in for the AW SDK (the maker's lock-screen service): shows nothing, so it never calls the listener the app sets.
package com.gbmx.aw.core;

public class AwSdk {
    private static final AwSdk INSTANCE = new AwSdk();

    public static AwSdk getInstance() {
        return INSTANCE;
    }

    public void setListener(Object listener) {
    }
}
