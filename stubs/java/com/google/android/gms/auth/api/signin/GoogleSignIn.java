/*
 * Plain stand-in for Play services' GoogleSignIn (com.google.android.gms.auth.api.signin), written
 * for this app from its callers (LandingActivity); not the library's code. The real sign-in only
 * works against Google's servers.
 *
 * getClient(activity, options).getSignInIntent() is an intent with action SIGN_IN_ACTION.
 * getSignedInAccountFromIntent(data) reads the intent the device handed back: its string extras
 * "name" (display name, e.g. "Asha Rao") and "email" make the GoogleSignInAccount of the completed
 * Task. With no intent (cancelled) the Task fails with ApiException 12501; an intent with neither
 * extra fails with ApiException 12500.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, new ApiException(12501));
        }
        String name = data.getStringExtra("name");
        String email = data.getStringExtra("email");
        if (name == null && email == null) {
            return new Task<>(null, new ApiException(12500));
        }
        return new Task<>(new GoogleSignInAccount(name, email), null);
    }
}
