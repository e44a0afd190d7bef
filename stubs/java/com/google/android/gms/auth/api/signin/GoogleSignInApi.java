/*
 * Plain stand-in for Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin),
 * written for this app from its callers (HomeActivity: Auth.GoogleSignInApi.signOut(client)); not
 * the library's code. No account is kept on the device side here, so signing out has nothing to clear.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public void signOut(GoogleApiClient client) {
    }
}
