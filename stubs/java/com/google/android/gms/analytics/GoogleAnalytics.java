/*
 * Plain stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics), written
 * for this app from its callers (util.Defaults.getDefaultTracker: getInstance(app).newTracker(id));
 * not the library's code. Nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
