/*
 * Plain stand-in for Play services' ApiException (com.google.android.gms.common.api), written for
 * this app from its callers (LandingActivity reads getStatusCode()); not the library's code.
 * Sign-in codes used here: 12501 (cancelled: no result intent), 12500 (failed: no account in it).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": sign in failed");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
