/*
 * Plain stand-in for the Facebook SDK's AccessToken (com.facebook), written for this app from its
 * callers (LandingActivity); not the SDK's code. It stands for the account the device handed back
 * at log-in (see CallbackManager): getUserId() is its "id"; GraphRequest.newMeRequest answers with
 * its name and email. A token is current from its log-in until LoginManager.logOut(); it does not
 * expire while the app runs.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;
    private final String name;
    private final String email;

    AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return false;
    }

    /* The /me answer: id, name, first_name, last_name (name split at its first space), email and
       picture.data.url (no picture here: an empty url). Absent extras are left out. */
    JSONObject toProfile() {
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", userId);
            profile.put("name", name);
            if (name != null) {
                int space = name.indexOf(' ');
                profile.put("first_name", space < 0 ? name : name.substring(0, space));
                profile.put("last_name", space < 0 ? "" : name.substring(space + 1));
            }
            profile.put("email", email);
            profile.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return profile;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
