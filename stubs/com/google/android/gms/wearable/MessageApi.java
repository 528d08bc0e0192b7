/*
 * Stand-in for the Wearable MessageApi: a message goes to the running WearableListenerService
 * whose node id it names, off the main thread; a node that isn't running gets nothing.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public final class MessageApi {

    MessageApi() {
    }

    /**
     * Returns void, where Play services returns a PendingResult with a request id.
     */
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        Wearable.checkConnected(client);
        WearableListenerService node = WearableListenerService.RUNNING.get(nodeId);
        if (node != null) {
            node.deliver(new MessageEvent(path, data, Node.idOf(client.getContext())));
        }
    }
}
