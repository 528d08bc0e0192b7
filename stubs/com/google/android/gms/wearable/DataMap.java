/* Stand-in for the Wearable DataMap: the string entries of a data item, compared by content. */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public final class DataMap {

    private final Map<String, String> strings;

    /**
     * Package-private here, where Play services' DataMap has a public constructor; it holds only
     * strings.
     */
    DataMap() {
        this(new HashMap<String, String>());
    }

    private DataMap(Map<String, String> strings) {
        this.strings = strings;
    }

    DataMap copy() {
        return new DataMap(new HashMap<String, String>(strings));
    }

    public void putString(String key, String value) {
        strings.put(key, value);
    }

    public String getString(String key) {
        return strings.get(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataMap && strings.equals(((DataMap) other).strings);
    }

    @Override
    public int hashCode() {
        return strings.hashCode();
    }
}
