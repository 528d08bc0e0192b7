/* Stand-in for the Wearable DataItem: a stored DataMap at a path, addressed as wear:<path>. */
package com.google.android.gms.wearable;

import android.net.Uri;

public final class DataItem {

    private final String path;
    final DataMap dataMap;

    DataItem(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    /**
     * Builds no host, where Play services puts the owning node's id.
     */
    public Uri getUri() {
        return new Uri.Builder().scheme("wear").path(path).build();
    }
}
