package com.vb.ontheweb.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vb.ontheweb.AppTestCase;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.HomeActivity;
import com.vb.ontheweb.activity.LoginActivity;
import com.vb.ontheweb.activity.WebOriginalsActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the browse tests: log in as the app does, follow started activities, read visible texts, pay. */
abstract class BrowseCase extends AppTestCase {

    static String email() {
        return "browse+" + System.nanoTime() + "@example.com";
    }

    static HomeActivity login() throws Exception {
        String email = email();
        newUser(email, "secret123");
        return login(email);
    }

    /** The user logs in through LoginActivity; answers the HomeActivity it opened, its rows and user data loaded. */
    static HomeActivity login(String email) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_email_editText)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_password_editText)).setText("secret123");
        login.findViewById(R.id.activity_login_loginButton).performClick();
        waitFor(() -> login.isFinishing());
        final HomeActivity home = follow(login, HomeActivity.class);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.activity_home_forfree_recyclerView)).getAdapter() != null
                && ((TextView) home.findViewById(R.id.nav_header_textView)).length() > 0);
        return home;
    }

    /** Builds the activity that the last tap in from started, its intent parcelled as the system passes it on. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, parcelled(intent)).setup().get();
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** WebOriginalsActivity as Home's "more" and drawer open it, its three pages made. */
    static WebOriginalsActivity originals(int showcase) throws Exception {
        final WebOriginalsActivity activity = Robolectric.buildActivity(WebOriginalsActivity.class,
                new Intent().putExtra("showcase", showcase)).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 3);
        return activity;
    }

    static RecyclerView grid(WebOriginalsActivity activity, int page) {
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.activity_web_originals_viewPager + ":" + page).getView().findViewById(R.id.fragment_grid_recycler_view_recyclerview);
    }

    /** The list's rows, once the given number is bound. */
    static RecyclerView rows(Activity activity, int id, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(id);
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    /** A tile made for position first and bound again to position then, as a list recycles it. */
    static <VH extends RecyclerView.ViewHolder> VH rebound(RecyclerView.Adapter<VH> adapter, ViewGroup list, int first, int then) {
        VH tile = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(tile, first);
        adapter.bindViewHolder(tile, then);
        return tile;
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

    /** Where the approval link sends the browser back to (its 302 Location). */
    static String approvalReturn(String link) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /** TEST ONLY: marks the stand-in's order with that payment id approved, as BackEnd documents. */
    static void approve(String link) throws Exception {
        String paymentId = link.substring(link.lastIndexOf('/') + 1);
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(server.ordersFile().toPath())) {
            lines.add(line.contains("\"" + paymentId + "\"") ? line.replace("\"pending\"", "\"approved\"") : line);
        }
        Files.write(server.ordersFile().toPath(), lines);
    }

    /** A paid order of the user for the series, made on the stand-in: created, approved (test only), returned from. */
    static String paidOrder(String userId, String seriesId, String amount) throws Exception {
        String orderNo = "PL" + userId + System.nanoTime();
        HttpURLConnection create = (HttpURLConnection) new URL(server.httpBase() + "/restserver/index.php/welcome/createPayPalPayment").openConnection();
        create.setDoOutput(true);
        create.getOutputStream().write(("userid=" + userId + "&amount=" + amount + "&seriesid=" + seriesId + "&orderno=" + orderNo
                + "&currency=INR").getBytes("UTF-8"));
        String link = new JSONObject(new String(create.getInputStream().readAllBytes(), "UTF-8"))
                .getJSONArray("links").getJSONObject(0).getString("href");
        approve(link);
        approvalReturn(link);
        return orderNo;
    }
}
