/* Stand-in for the Wearable DataMapItem: a data item's DataMap, copied so that the store stays as it was. */
package com.google.android.gms.wearable;

public final class DataMapItem {

    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem.dataMap.copy());
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
