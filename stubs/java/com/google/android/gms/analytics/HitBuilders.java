/*
 * Plain stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics), written for
 * this app from its callers (HomeActivity: new HitBuilders.ScreenViewBuilder().build()); not the
 * library's code. A hit is the map of its parameters; a screen view is hit type "screenview".
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
