/*
 * Stand-in for Google Play services' Wearable data layer. Play services on the watch and the
 * phone, and the link between them, are not on these machines: this stand-in runs both ends in
 * one process. Data items live in one store that every client shares; each running
 * WearableListenerService is a connected node.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Wearable {

    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }

    static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
