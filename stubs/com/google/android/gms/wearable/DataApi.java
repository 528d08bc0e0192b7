/*
 * Stand-in for the Wearable DataApi: one store of data items by path, shared by every client.
 * A put that changes an item hands it to every listener on the main thread; a put whose content
 * equals the stored item's notifies nobody.
 */
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final Map<String, DataMap> items = new HashMap<String, DataMap>();
    private final List<DataListener> listeners = new CopyOnWriteArrayList<DataListener>();

    DataApi() {
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        Wearable.checkConnected(client);
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        Wearable.checkConnected(client);
        listeners.remove(listener);
    }

    /**
     * Returns nothing, where Play services returns a PendingResult of the stored item; the item is
     * kept under its path alone, with no owning node.
     */
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        Wearable.checkConnected(client);
        synchronized (items) {
            if (request.dataMap.equals(items.get(request.path))) {
                return;
            }
            items.put(request.path, request.dataMap);
        }
        final DataItem item = new DataItem(request.path, request.dataMap);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DataListener listener : listeners) {
                    listener.onDataChanged(new DataEventBuffer(new DataEvent(item)));
                }
            }
        });
    }

    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        Wearable.checkConnected(client);
        List<DataItem> found = new ArrayList<DataItem>();
        synchronized (items) {
            // Looks up the path alone and ignores the uri's host, which in Play services names the
            // node that owns the item.
            DataMap dataMap = items.get(uri.getPath());
            if (dataMap != null) {
                found.add(new DataItem(uri.getPath(), dataMap));
            }
        }
        return new PendingResult<DataItemBuffer>(new DataItemBuffer(found));
    }
}
