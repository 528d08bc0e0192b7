/* Stand-in for the Wearable DataItemBuffer: the items a query found, until it is released. */
package com.google.android.gms.wearable;

import java.util.List;

public final class DataItemBuffer {

    private final List<DataItem> items;

    DataItemBuffer(List<DataItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public DataItem get(int index) {
        return items.get(index);
    }

    public void release() {
        items.clear();
    }
}
