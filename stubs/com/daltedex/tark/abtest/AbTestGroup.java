// Stand-in for the tark A/B test group: the key of a value in a test's result (the default group is not used here).
package com.daltedex.tark.abtest;

public class AbTestGroup {
    public final String key;

    public AbTestGroup(String key, int group) {
        this.key = key;
    }
}
