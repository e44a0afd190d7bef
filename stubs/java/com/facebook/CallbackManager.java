/*
 * Plain stand-in for the Facebook SDK's CallbackManager (com.facebook), written for this app from
 * its callers (LandingActivity); not the SDK's code.
 *
 * LoginManager.registerCallback keeps the log-in callback here (a later registration replaces it).
 * onActivityResult answers true for LoginManager.LOGIN_REQUEST_CODE (64206) and false for any other
 * request code. The result the device hands back:
 *   RESULT_OK with an intent carrying the account as string extras "id", "name" and "email"
 *     -> that account's AccessToken becomes the current one, onSuccess(LoginResult)
 *        (GraphRequest.newMeRequest then answers with that account);
 *   RESULT_CANCELED -> onCancel(); anything else -> onError(FacebookException).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE) {
            return false;
        }
        if (loginCallback == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            AccessToken token = new AccessToken(data.getStringExtra("id"), data.getStringExtra("name"),
                    data.getStringExtra("email"));
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("Log in failed: no account came back"));
        }
        return true;
    }
}
