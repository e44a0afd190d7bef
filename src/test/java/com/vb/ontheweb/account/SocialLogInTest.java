package com.vb.ontheweb.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.LandingActivity;
import com.vb.ontheweb.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Facebook and Google log-in through the sign-in stand-ins, its replay on the next start, and the replies it cannot use. */
public class SocialLogInTest extends AccountTestCase {

    /** Taps the button and hands the account back as the device's sign-in would. */
    private static void signIn(LandingActivity landing, int button, String name, String email) {
        tap(landing, button);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(landing).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("id", "fb-" + System.nanoTime()).putExtra("name", name).putExtra("email", email));
    }

    /** Signs in with the button and expects Home, now and after a restart. */
    private static void logInWith(int button, String name, String firstName) throws Exception {
        signIn(start(), button, name, email());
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

    @Test
    public void aLogInTheServerCannotTakeIsReported() throws Exception {
        signIn(start(), R.id.activity_landing_fb_login_ImageView, "Ravi Kumar", "");
        waitForReport("Some Details Missing, please try other option..");
        LandingActivity landing = start();
        assertPageReported(() -> signIn(landing, R.id.activity_landing_gPlus_login_ImageView, "Leela Menon", email()));
    }
}
