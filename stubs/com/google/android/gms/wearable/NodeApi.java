/* Stand-in for the Wearable NodeApi: the connected nodes are the running WearableListenerServices. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public final class NodeApi {

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        Wearable.checkConnected(client);
        List<Node> nodes = new ArrayList<Node>();
        // Includes the caller's own node when it runs, where Play services lists only the other
        // nodes.
        for (String id : WearableListenerService.RUNNING.keySet()) {
            nodes.add(new Node(id));
        }
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult(nodes));
    }

    public static final class GetConnectedNodesResult {

        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }
}
