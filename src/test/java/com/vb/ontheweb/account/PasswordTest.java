/*
 * Runs the forgot-password flow through the screens against the test server. The user is created
 * over HTTP, and the temporary password is read from the server's outbox file. The final check
 * logs in directly over HTTP, so the result does not depend on what the app has stored. reset
 * fills and submits the reset form, and logsIn asks the server whether a password is accepted.
 */
package com.vb.ontheweb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.ForgotPasswordActivity;
import com.vb.ontheweb.activity.LandingActivity;
import com.vb.ontheweb.activity.LoginActivity;
import com.vb.ontheweb.activity.ResetPasswordActivity;
import com.vb.ontheweb.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/** Forgot password mails a temporary one, which resets the password. */
public class PasswordTest extends AccountTestCase {

    private static void reset(Activity reset, String temporary, String password, String confirmation) {
        type(reset, R.id.activity_reset_temp_password_editText, temporary);
        type(reset, R.id.activity_reset_new_password_editText, password);
        type(reset, R.id.activity_reset_confiremed_password_editText, confirmation);
        // Only submits the form; the caller decides whether to wait for the server's answer.
        tap(reset, R.id.activity_reset_password_loginButton);
    }

    private static boolean logsIn(String email, String password) throws Exception {
        // The password is hashed as the app sends it, and success is judged by "Success" appearing
        // in the answer text.
        return post("login", "email", email, "password", Constants.md5(password)).contains("Success");
    }

    @Test
    public void forgotPasswordThenReset() throws Exception {
        String email = email();
        newUser(email, "secret12");
        tap(start(), R.id.activity_landing_loginButton);
        tap(opened(LoginActivity.class), R.id.activity_login_forgot_password_textView);
        ForgotPasswordActivity forgot = opened(ForgotPasswordActivity.class);
        type(forgot, R.id.activity_forgot_password_email_editText, "not-an-email");
        tap(forgot, R.id.activity_forgot_password_loginButton);
        // Checked without waiting, which shows the email is rejected before any request is made.
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.activity_forgot_password_email_editText, email);
        tap(forgot, R.id.activity_forgot_password_loginButton);

        ResetPasswordActivity reset = opened(ResetPasswordActivity.class);
        assertEquals(email, text(reset, R.id.activity_reset_password_email_editText));
        String temporary = null;
        // Outbox lines are "email<TAB>password". The last matching line wins, so the newest mail's
        // password is used.
        for (String line : Files.readAllLines(server.outboxFile().toPath())) {
            if (line.startsWith(email + "\t")) temporary = line.substring(email.length() + 1);
        }
        reset(reset, temporary, "newpass12", "newpass13");
        // A mismatch is caught on the screen, so the toast is there at once.
        assertEquals("New password and confirm password does not match", ShadowToast.getTextOfLatestToast());
        reset(reset, temporary + "x", "newpass12", "newpass12");
        waitForToast("Temporary password is wrong");
        // With the server answering an HTML page, the form is sent again as it stands; the screen
        // must report the problem and stay usable for the next step.
        assertPageReported(() -> tap(reset, R.id.activity_reset_password_loginButton));
        reset(reset, temporary, "newpass12", "newpass12");
        waitForToast("Password changed successfully");
        opened(LandingActivity.class);
        assertTrue(logsIn(email, "newpass12"));
        // The old password must no longer be accepted.
        assertTrue(!logsIn(email, "secret12"));
    }
}
