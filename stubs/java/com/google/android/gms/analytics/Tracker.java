/*
 * Plain stand-in for Google Analytics' Tracker (com.google.android.gms.analytics), written for this
 * app from its callers (HomeActivity: send(new HitBuilders.ScreenViewBuilder().build())); not the
 * library's code. There is no analytics server here: hits are dropped.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
