/*
 * Stand-in for the Wearable WearableListenerService: from onCreate to onDestroy it is a
 * connected node, and the messages sent to it reach onMessageReceived one at a time on a
 * thread of its own, as Play services delivers them.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WearableListenerService extends Service {

    static final Map<String, WearableListenerService> RUNNING = new ConcurrentHashMap<String, WearableListenerService>();

    private ExecutorService messageThread;

    @Override
    public void onCreate() {
        super.onCreate();
        messageThread = Executors.newSingleThreadExecutor();
        RUNNING.put(Node.idOf(this), this);
    }

    @Override
    public void onDestroy() {
        RUNNING.remove(Node.idOf(this), this);
        messageThread.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, where Play services' WearableListenerService returns the binder it gets
        // events through; here events come only through deliver.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    void deliver(final MessageEvent messageEvent) {
        messageThread.execute(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(messageEvent);
            }
        });
    }
}
