// Stand-in for Play services' GoogleApiClient: a client with no service behind it, connected while its activity lives.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean connected;

    private GoogleApiClient(Builder builder) {
        // The client counts as connected from construction when auto-managed, and otherwise never.
        // The real client connects asynchronously and reports failures to its listener, which is
        // never called here.
        connected = builder.autoManage != null;
    }

    public boolean isConnected() {
        return connected;
    }

    /** There is no account chooser to reset here; the client reconnects. */
    public void clearDefaultAccountAndReconnect() {
        connected = true;
    }

    public static final class Builder {
        private FragmentActivity autoManage;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.autoManage = activity;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
