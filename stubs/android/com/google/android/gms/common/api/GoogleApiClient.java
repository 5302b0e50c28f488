// Stand-in for Google Play services (a Google service, not served by the registry): a client that needs no service, so connect() always succeeds on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = DISCONNECTED;

    GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Connects on the main looper, after this call returns, then calls every onConnected(null). */
    public void connect() {
        if (state != DISCONNECTED) {
            return;
        }
        state = CONNECTING;
        mainHandler.post(() -> {
            if (state != CONNECTING) {
                return;
            }
            state = CONNECTED;
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        state = DISCONNECTED;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean isConnecting() {
        return state == CONNECTING;
    }

    /** The context the client was built with; the location stand-in reads its LocationManager. */
    public Context getContext() {
        return context;
    }

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Every API is at hand here, so the API is only accepted. */
        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        /** Connecting never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks);
        }
    }
}
