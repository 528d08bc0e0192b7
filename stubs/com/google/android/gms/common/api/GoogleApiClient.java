/*
 * Stand-in for Google Play services' GoogleApiClient. Play services, on the watch and on the
 * phone, is not on these machines; this in-process stand-in connects at once and lets the
 * Wearable stand-in serve the client while it is connected.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    private final Context context;
    private volatile boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * Connects at once, with no callbacks, where Play services connects asynchronously.
     */
    public void connect() {
        connected = true;
    }

    /**
     * Ignores the timeout and returns nothing, where Play services returns a ConnectionResult.
     */
    public void blockingConnect(long timeout, TimeUnit unit) {
        connect();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
