/*
 * Plain stand-in for Play services' Api (com.google.android.gms.common.api), written for this app
 * from its callers (HomeActivity: GoogleApiClient.Builder.addApi(Auth.GOOGLE_SIGN_IN_API, options));
 * not the library's code. Names an API a GoogleApiClient is built with; O is its options' type.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
