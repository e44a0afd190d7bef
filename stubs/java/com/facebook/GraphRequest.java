/*
 * Plain stand-in for the Facebook SDK's GraphRequest (com.facebook), written for this app from its
 * callers (LandingActivity); not the SDK's code. There is no Graph API here: newMeRequest(token, cb)
 * + executeAsync() answers cb.onCompleted on the main thread with the profile of the account that
 * came back at log-in (AccessToken: id, name, first_name, last_name, email, picture.data.url),
 * whatever fields were asked for.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /* The fields asked for make no difference here. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(accessToken == null ? null : accessToken.toProfile(), new GraphResponse());
            }
        });
    }
}
