/*
 * Plain stand-in for Play services' GoogleSignInOptions (com.google.android.gms.auth.api.signin),
 * written for this app from its callers (LandingActivity, HomeActivity:
 * new Builder(DEFAULT_SIGN_IN).requestEmail().build()); not the library's code. The stand-in
 * sign-in always hands back the account's email, so the options carry nothing.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
