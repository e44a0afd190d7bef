/*
 * Drives the account flows through the real activities and the test server: sign-up with bad and
 * good input, log-in with a wrong and then a right password, the stored log-in replayed on a fresh
 * start, skipping as a guest, and signing out. The tests use AccountTestCase helpers (start, tap,
 * opened, homeOf, newUser, logIn) to move between screens, then check the result in shared
 * preferences, toasts or a direct post to the server. assertLoggedIn is the shared check of what a
 * successful log-in leaves stored.
 */
package com.vb.ontheweb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.HomeActivity;
import com.vb.ontheweb.activity.LandingActivity;
import com.vb.ontheweb.activity.SignupActivity;
import com.vb.ontheweb.util.Constants;
import com.vb.ontheweb.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign up, log in (and its replay on the next start, also when the server answers a page), skip, sign out. */
public class SignUpAndLogInTest extends AccountTestCase {

    /**
     * Passes only when the flag under the first key is true, the two other flags are false, and
     * the stored email and password match. The other flags default to true, so a missing key fails
     * too. The password is compared as typed, not hashed.
     */
    static void assertLoggedIn(String email, String password) {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(Util.getSharedPreferenceBoolean(app, "45871", false));
        assertFalse(Util.getSharedPreferenceBoolean(app, "45123871", true));
        assertFalse(Util.getSharedPreferenceBoolean(app, "784962", true));
        assertEquals(email, Util.getSharedPreferenceString(app, "1256", ""));
        assertEquals(password, Util.getSharedPreferenceString(app, "a745812", ""));
    }

    /**
     * Fills every sign-up field and taps the button. The same password goes into both password
     * fields, so a mismatch is never produced here.
     */
    private static void signUp(Activity signup, String email, String password) {
        type(signup, R.id.activity_signup_first_name_editText, "Meera");
        type(signup, R.id.activity_signup_last_name_editText, "Iyer");
        type(signup, R.id.activity_signup_email_editText, email);
        type(signup, R.id.activity_signup_mobile_editText, "9876543210");
        type(signup, R.id.activity_signup_password_editText, password);
        type(signup, R.id.activity_signup_confirm_password_editText, password);
        tap(signup, R.id.activity_signup_signupButton);
    }

    @Test
    public void signUpLogsTheNewUserIn() throws Exception {
        String email = email();
        LandingActivity landing = start();
        tap(landing, R.id.activity_landing_singupButton);
        SignupActivity signup = opened(SignupActivity.class);
        // An address without '@' is refused with a toast. The same SignupActivity is reused for
        // the next two attempts.
        signUp(signup, "meera.example.com", "secret12");
        assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());
        // "short1" contains a digit but has only six characters, so it fails the minimum-eight
        // rule.
        signUp(signup, email, "short1");
        assertEquals("Password should have minimum 8 characters and atlest 1 digit", ShadowToast.getTextOfLatestToast());
        signUp(signup, email, "secret12");
        homeOf("MEERA");
        assertLoggedIn(email, "secret12");
        // The server accepts the MD5 of the password at login, which shows that sign-up sent the
        // hashed form.
        assertTrue(post("login", "email", email, "password", Constants.md5("secret12")).contains("Success"));

        // A second sign-up with the same email goes back through the landing screen. waitForToast
        // is used because the refusal arrives from the server later.
        tap(landing, R.id.activity_landing_singupButton);
        signUp(opened(SignupActivity.class), email, "secret12");
        waitForToast("Email already registered: " + email);
    }

    @Test
    public void logInAndItsReplayOnTheNextStart() throws Exception {
        String email = email();
        newUser(email, "secret12");
        logIn(email, "secret99");
        waitForToast("Incorrect username or password");
        // A refused log-in must start no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        logIn(email, "secret12");
        homeOf("ASHA");
        assertLoggedIn(email, "secret12");
        // A new start with the stored log-in must go straight to Home without asking again.
        start();
        homeOf("ASHA");
        assertPageReported(AccountTestCase::start);
    }

    @Test
    public void skipOpensHomeAsAGuest() throws Exception {
        tap(start(), R.id.activity_landing_skipTextView);
        assertGuest(opened(HomeActivity.class));
    }

    @Test
    public void signOutForgetsTheUser() throws Exception {
        String email = email();
        newUser(email, "secret12");
        logIn(email, "secret12");
        HomeActivity home = homeOf("ASHA");
        drawer(home).performIdentifierAction(R.id.item_sign_out, 0);
        // Sign-out must leave the preference file empty and the user id null, and Home then opens
        // as a guest.
        assertTrue(home.getSharedPreferences("ontheweb_prefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(Constants.getUserId_2());
        assertGuest(opened(HomeActivity.class));
    }
}
