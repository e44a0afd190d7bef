/*
 * Plain stand-in for the Facebook SDK's LoginResult (com.facebook.login), written for this app from
 * its callers (LandingActivity); not the SDK's code. Carries the AccessToken of the account that
 * came back at log-in.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
