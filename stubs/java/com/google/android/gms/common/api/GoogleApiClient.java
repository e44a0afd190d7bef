/*
 * Plain stand-in for Play services' GoogleApiClient (com.google.android.gms.common.api), written for
 * this app from its callers (HomeActivity); not the library's code. There are no Play services here:
 * a client built with enableAutoManage counts as connected at once and never reports a failure
 * (Auth.GoogleSignInApi.signOut is then called on it at sign-out).
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }

    private final boolean connected;

    private GoogleApiClient(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {

        private boolean autoManaged;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManaged = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(autoManaged);
        }
    }
}
