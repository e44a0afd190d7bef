package com.vb.ontheweb.util;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.otto.Bus;
import com.vb.ontheweb.activity.LandingActivity;
import com.vb.ontheweb.musicplayer.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The application named in the manifest. musicplayer.Application starts Sugar and the Picasso
 * singleton, so getPicasso() is the inherited one.
 */
public class Defaults extends Application {

    private static Defaults instance;
    private static final Bus bus = new Bus();
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // remote config answers these until other values are set
        Map<String, Object> remoteConfigDefaults = new HashMap<>();
        remoteConfigDefaults.put(LandingActivity.KEY_MAINTANANCE_SERVEE_CHECK, "false");
        remoteConfigDefaults.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, false);
        remoteConfigDefaults.put(ForceUpdateChecker.KEY_CURRENT_VERSION, "1.0");
        remoteConfigDefaults.put(ForceUpdateChecker.KEY_UPDATE_URL, "https://play.google.com/store/apps/details?id=" + getPackageName());
        FirebaseRemoteConfig.getInstance().setDefaults(remoteConfigDefaults);
    }

    public static Defaults getInstance() {
        return instance;
    }

    public static Bus getBus() {
        return bus;
    }

    /**
     * The tracker of this app, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-ONTHEWEB-1");
        }
        return mTracker;
    }
}
