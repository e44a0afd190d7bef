package com.vb.ontheweb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vb.ontheweb.R;
import com.vb.ontheweb.util.ForceUpdateChecker;
import com.vb.ontheweb.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** Job 1: what the first screen offers online, offline, with the server down and with an update required. */
public class StartTest extends AccountTestCase {

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void onlineOffersTheLogInChoicesAndKeepsTheCountry() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Activity landing = start();
            for (int id : new int[] {R.id.activity_landing_fb_login_ImageView, R.id.activity_landing_gPlus_login_ImageView,
                    R.id.activity_landing_loginButton, R.id.activity_landing_singupButton, R.id.activity_landing_skipTextView}) {
                assertTrue(shown(landing, id));
            }
            for (int id : new int[] {R.id.offline_downloads, R.id.offline_songs, R.id.no_internet_connection_text, R.id.txt_serverdown}) {
                assertFalse(shown(landing, id));
            }
            assertEquals("IND", Util.getSharedPreferenceString(landing, "78523", ""));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void offlineServerDownAndUpdateRequired() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Activity offline = start();
        for (int id : new int[] {R.id.offline_downloads, R.id.offline_songs, R.id.no_internet_connection_text}) {
            assertTrue(shown(offline, id));
        }
        for (int id : new int[] {R.id.socialHolder, R.id.activity_landing_loginButton, R.id.activity_landing_skipTextView}) {
            assertFalse(shown(offline, id));
        }
        shadowOf(network).setActiveNetworkInfo(online);
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("0", "true"));
        assertTrue(shown(start(), R.id.txt_serverdown));

        Map<String, Object> update = new HashMap<>();
        update.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, true);
        update.put(ForceUpdateChecker.KEY_CURRENT_VERSION, "2.0");
        FirebaseRemoteConfig.getInstance().setDefaults(update);
        start();
        assertEquals("New version available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
