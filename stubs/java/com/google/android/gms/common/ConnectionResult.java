/*
 * Plain stand-in for Play services' ConnectionResult (com.google.android.gms.common), written for
 * this app from its callers (HomeActivity.onConnectionFailed, which reads nothing from it); not the
 * library's code. The stand-in client never fails to connect, so none is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    private ConnectionResult() {
    }
}
