/*
 * Checks which parts of the landing screen show under four conditions: online, with no active
 * network, with a remote-config flag set, and with an update required. For the online case it also
 * lays the screen out at 1080x1920, draws it into target/start.png and prints its visible texts
 * through saveScreen and collectTexts. The other cases change the shadow ConnectivityManager or
 * FirebaseRemoteConfig defaults before each start() call.
 */
package com.vb.ontheweb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vb.ontheweb.R;
import com.vb.ontheweb.util.ForceUpdateChecker;
import com.vb.ontheweb.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * What the first screen offers online, offline, with the server down and with an update required.
 * The online start is also the README's start command: the screen is saved as target/start.png and its
 * visible texts are printed.
 */
public class StartTest extends AccountTestCase {

    /**
     * isShown is true only if the view and all its ancestors are visible, so a child of a hidden
     * holder counts as not shown. An id missing from the layout makes findViewById return null,
     * and this throws.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /**
     * NATIVE graphics mode makes draw() put real pixels into the bitmap, so the saved PNG shows
     * the screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlineOffersTheLogInChoicesAndKeepsTheCountry() throws Exception {
        // The JVM default zone is swapped, then restored in finally so later tests keep it. The
        // "IND" value asserted at the end depends on the zone being Asia/Kolkata.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Activity landing = start();
            List<String> texts = saveScreen(landing.getWindow().getDecorView(), new File("target", "start.png"));
            System.out.println("Visible texts: " + texts);
            assertTrue(texts.contains("Log in"));
            for (int id : new int[] {R.id.activity_landing_fb_login_ImageView, R.id.activity_landing_gPlus_login_ImageView,
                    R.id.activity_landing_loginButton, R.id.activity_landing_singupButton, R.id.activity_landing_skipTextView}) {
                assertTrue(shown(landing, id));
            }
            // When online, none of the offline views and not the server-down text may show.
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
        // A null active network is what makes the start offline. The original NetworkInfo is kept
        // so it can be put back at 232.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity offline = start();
        for (int id : new int[] {R.id.offline_downloads, R.id.offline_songs, R.id.no_internet_connection_text}) {
            assertTrue(shown(offline, id));
        }
        for (int id : new int[] {R.id.socialHolder, R.id.activity_landing_loginButton, R.id.activity_landing_skipTextView}) {
            assertFalse(shown(offline, id));
        }
        shadowOf(network).setActiveNetworkInfo(online);
        // A default of "true" under key "0" must make the next start show the server-down text.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("0", "true"));
        assertTrue(shown(start(), R.id.txt_serverdown));

        // An update required with a current version of "2.0" must make the start open the "New
        // version available" dialog.
        Map<String, Object> update = new HashMap<>();
        update.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, true);
        update.put(ForceUpdateChecker.KEY_CURRENT_VERSION, "2.0");
        FirebaseRemoteConfig.getInstance().setDefaults(update);
        start();
        assertEquals("New version available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Lays the screen out at 1080x1920, saves it as a PNG and answers its visible texts. */
    private static List<String> saveScreen(View root, File png) throws Exception {
        // EXACTLY specs force the decor view to 1080x1920 whatever the window size. measure and
        // layout must both run before draw, or the views have no size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the stream even if compress throws. The target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    /**
     * Walks the tree depth-first and stops at any view that is not VISIBLE, so the children of
     * INVISIBLE or GONE groups are skipped. Empty TextViews are left out. Buttons are TextViews,
     * so their labels, such as "Log in", are collected.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
