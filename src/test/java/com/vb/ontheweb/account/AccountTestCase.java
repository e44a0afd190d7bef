package com.vb.ontheweb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vb.ontheweb.AppTestCase;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.HomeActivity;
import com.vb.ontheweb.activity.LandingActivity;
import com.vb.ontheweb.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The steps a user takes on the account screens: start the app, tap, type, follow what opens. */
abstract class AccountTestCase extends AppTestCase {

    static String email() {
        return "u" + System.nanoTime() + "@example.com";
    }

    /** Starts the app as its launcher icon does. */
    static LandingActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.vb.ontheweb");
        return Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The activity that the last step opened (waiting for the server's answer), built from the intent the app sent. */
    static <T extends Activity> T opened(Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** From a fresh start: the landing's login button, the email and password typed, login tapped. */
    static LoginActivity logIn(String email, String password) throws Exception {
        tap(start(), R.id.activity_landing_loginButton);
        LoginActivity login = opened(LoginActivity.class);
        type(login, R.id.activity_login_email_editText, email);
        type(login, R.id.activity_login_password_editText, password);
        tap(login, R.id.activity_login_loginButton);
        return login;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen's answer to a reply it cannot use: its progress dialog gone and the problem told. */
    static void waitForReport(String text) throws Exception {
        waitForToast(text);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Takes the step with the app's server answering every call with an HTML error page, and waits for the app to report it. */
    static void assertPageReported(Runnable step) throws Exception {
        HttpServer page = answering(200, "<html><body><h1>Service Unavailable</h1></body></html>");
        try {
            step.run();
            waitForReport("Server Connection Problem.");
        } finally {
            System.setProperty("ontheweb.server", server.httpBase());
            page.stop(0);
        }
    }

    static Menu drawer(Activity home) {
        return ((NavigationView) home.findViewById(R.id.activity_home_navigationView)).getMenu();
    }

    static TextView headerName(Activity home) {
        return ((NavigationView) home.findViewById(R.id.activity_home_navigationView)).getHeaderView(0).findViewById(R.id.nav_header_textView);
    }

    /** Waits until Home's drawer header shows the user's name from usersPurchaseList. */
    static HomeActivity homeOf(String name) throws Exception {
        HomeActivity home = opened(HomeActivity.class);
        waitFor(() -> headerName(home).getText().toString().equals(name));
        return home;
    }

    static void assertGuest(HomeActivity home) {
        Menu drawer = drawer(home);
        assertTrue(drawer.findItem(R.id.item_log_in).isVisible());
        assertFalse(drawer.findItem(R.id.item_sign_out).isVisible());
        assertFalse(drawer.findItem(R.id.item_history).isVisible());
    }
}
