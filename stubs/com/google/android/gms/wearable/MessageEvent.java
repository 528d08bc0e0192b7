/* Stand-in for the Wearable MessageEvent. */
package com.google.android.gms.wearable;

/**
 * Lacks getRequestId, which Play services' MessageEvent has.
 */
public final class MessageEvent {

    private final String path;
    private final byte[] data;
    private final String sourceNodeId;

    MessageEvent(String path, byte[] data, String sourceNodeId) {
        this.path = path;
        this.data = data;
        this.sourceNodeId = sourceNodeId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }
}
