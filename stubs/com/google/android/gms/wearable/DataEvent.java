/* Stand-in for the Wearable DataEvent: one changed data item. */
package com.google.android.gms.wearable;

/**
 * Has no getType: every event here is a change, never a deletion.
 */
public final class DataEvent {

    private final DataItem dataItem;

    DataEvent(DataItem dataItem) {
        this.dataItem = dataItem;
    }

    public DataItem getDataItem() {
        return dataItem;
    }
}
