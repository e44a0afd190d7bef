/*
 * Plain stand-in for Play services' GoogleSignInClient (com.google.android.gms.auth.api.signin),
 * written for this app from its callers (LandingActivity); not the library's code.
 * getSignInIntent() is the intent that the device's Google sign-in answers: action
 * GoogleSignIn.SIGN_IN_ACTION ("com.google.android.gms.auth.GOOGLE_SIGN_IN"). The app starts it for
 * result; the intent handed back carries the account (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.SIGN_IN_ACTION);
    }
}
