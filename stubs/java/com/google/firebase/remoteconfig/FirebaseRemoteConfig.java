/*
 * Plain stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), written for this app
 * from its callers (util.Defaults sets the defaults; LandingActivity.isServerDown and
 * util.ForceUpdateChecker read them); not the library's code. There is no Firebase here: the config
 * answers the defaults given to setDefaults and nothing else. A later setDefaults replaces the
 * earlier ones (tests call it to turn server-down or a required update on).
 * getString: the default as text, "" when there is none. getBoolean: true for a default of true or
 * of the text "true"/"1"/"yes"/"on" (any case), otherwise false.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    public synchronized String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        String value = getString(key).toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }
}
