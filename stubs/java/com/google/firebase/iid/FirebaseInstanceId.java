/*
 * Plain stand-in for Firebase Instance ID (com.google.firebase.iid), written for this app from its
 * callers (LandingActivity: FirebaseInstanceId.getInstance().getToken(), result unused); not the
 * library's code. There is no Firebase here to register with, so there is no token: null.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return null;
    }
}
