/*
 * Plain stand-in for the Facebook SDK's LoginManager (com.facebook.login), written for this app from
 * its callers (LandingActivity, HomeActivity); not the SDK's code.
 *
 * logInWithReadPermissions(activity, permissions) starts, for result with LOGIN_REQUEST_CODE
 * (64206), an intent with action "com.facebook.FacebookActivity" and the asked permissions as the
 * string-array-list extra "permissions", as the real SDK hands log-in to Facebook's activity. The
 * activity passes its onActivityResult to CallbackManager.onActivityResult, which reads the account
 * from the returned intent (string extras "id", "name", "email") and tells the callback given to
 * registerCallback. logOut() forgets the current AccessToken.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String LOGIN_ACTION = "com.facebook.FacebookActivity";

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
