/* Stand-in for the Wearable PutDataRequest: the path and the DataMap as they stood when the request was made. */
package com.google.android.gms.wearable;

public final class PutDataRequest {

    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }
}
