/*
 * Plain stand-in for Play services' Auth (com.google.android.gms.auth.api), written for this app
 * from its callers (HomeActivity: GOOGLE_SIGN_IN_API for GoogleApiClient, GoogleSignInApi.signOut);
 * not the library's code.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
