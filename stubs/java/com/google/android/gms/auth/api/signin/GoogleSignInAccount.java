/*
 * Plain stand-in for Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin),
 * written for this app from its callers (LandingActivity reads getDisplayName and getEmail); not the
 * library's code. Made by GoogleSignIn.getSignedInAccountFromIntent from the returned intent's
 * string extras "name" and "email".
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String displayName;
    private final String email;

    GoogleSignInAccount(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
