package com.vb.ontheweb.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.LandingActivity;
import com.vb.ontheweb.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 4: Facebook and Google log-in through the sign-in stand-ins, and its replay on the next start. */
public class SocialLogInTest extends AccountTestCase {

    /** Taps the button, hands the account back as the device's sign-in would, and expects Home, now and after a restart. */
    private static void logInWith(int button, String name, String firstName) throws Exception {
        LandingActivity landing = start();
        tap(landing, button);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(landing).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("id", "fb-" + System.nanoTime()).putExtra("name", name).putExtra("email", email()));
        homeOf(firstName);
        start();
        homeOf(firstName);
    }

    @Test
    public void facebookAndGoogleLogIn() throws Exception {
        logInWith(R.id.activity_landing_fb_login_ImageView, "Ravi Kumar", "RAVI");
        Util.clearSharedPreferences(RuntimeEnvironment.getApplication());
        logInWith(R.id.activity_landing_gPlus_login_ImageView, "Leela Menon", "LEELA");
    }
}
