package com.vb.ontheweb.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vb.ontheweb.AppTestCase;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.HomeActivity;
import com.vb.ontheweb.activity.LoginActivity;
import com.vb.ontheweb.pojo.Webseries;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the browse tests: log in as the app does, follow started activities, read visible texts. */
abstract class BrowseCase extends AppTestCase {

    /** A new user logs in through LoginActivity; answers the HomeActivity the login opened. */
    static HomeActivity login() throws Exception {
        String email = "browse+" + System.nanoTime() + "@example.com";
        newUser(email, "secret123");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_email_editText)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_password_editText)).setText("secret123");
        login.findViewById(R.id.activity_login_loginButton).performClick();
        waitFor(() -> login.isFinishing());
        return follow(login, HomeActivity.class);
    }

    /** Builds the activity that the last tap in from started, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The ids of the series in a list of series, joined with commas. */
    static String ids(List<Webseries> series) {
        StringBuilder ids = new StringBuilder();
        for (Webseries webseries : series) ids.append(ids.length() > 0 ? "," : "").append(webseries.getSeriesid());
        return ids.toString();
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
