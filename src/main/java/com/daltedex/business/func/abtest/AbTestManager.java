package com.daltedex.business.func.abtest;

import com.daltedex.tark.abtest.AbTestGroup;

/**
 * Manager class to handle ABTest setup and value interaction
 */
public interface AbTestManager {

    /**
     * Listener will be triggered when ABTest configs updated.
     */
    void addUpdateListener (AbTestUpdateListener updateListener);

    /**
     * In AbTestManagerImpl, only the first call does anything, and only when the config enables AB
     * testing.
     */
    void init();

    /**
     * @param tag          the AB test tag
     * @param defaultGroup the group whose value is looked up
     * @param defaultValue the default value; must be an Integer, Long, Boolean, String or TextSize
     */
    <T> T getValue(String tag, AbTestGroup defaultGroup, T defaultValue);



    /**
     * In AbTestManagerImpl, called on the main thread about five seconds after an update
     * broadcast.
     */
    interface AbTestUpdateListener {
        void onAbTestUpdated();
    }
}
