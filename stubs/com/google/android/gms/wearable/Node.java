/*
 * Stand-in for the Wearable Node. With both ends in one process, a node is the component that
 * runs it, and its id is that component's class name, stable while it runs.
 */
package com.google.android.gms.wearable;

import android.content.Context;

/**
 * Lacks getDisplayName and isNearby of Play services' Node.
 */
public final class Node {

    private final String id;

    Node(String id) {
        this.id = id;
    }

    static String idOf(Context context) {
        return context.getClass().getName();
    }

    public String getId() {
        return id;
    }
}
