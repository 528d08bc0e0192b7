/* Stand-in for Google Play services' FreezableUtils: copies a buffer's entries so that they outlive it. */
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class FreezableUtils {

    private FreezableUtils() {
    }

    public static <E> ArrayList<E> freezeIterable(Iterable<E> iterable) {
        ArrayList<E> frozen = new ArrayList<E>();
        for (E entry : iterable) {
            // Adds each entry as it is, where Play services adds entry.freeze().
            frozen.add(entry);
        }
        return frozen;
    }
}
