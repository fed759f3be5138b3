// Stand-in for the tark A/B test group: the key of a value in a test's result and its default group.
package com.daltedex.tark.abtest;

public class AbTestGroup {
    public final String key;
    public final int group;

    public AbTestGroup(String key, int group) {
        this.key = key;
        this.group = group;
    }
}
