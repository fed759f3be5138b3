package com.daltedex.business.func.firebase.dynamiclink;

/**
 * A screen that links name: a link whose last path segment is the name opens the activity.
 */
public class DynamicLinkTarget {
    private final String name;
    private final Class activity;

    public DynamicLinkTarget(String name, Class activity) {
        this.name = name;
        this.activity = activity;
    }

    public String getName() {
        return name;
    }

    public Class getActivity() {
        return activity;
    }
}
