/*
 * Covers paying for a series and the purchase history, all against the BackEnd server. The payment
 * test goes from Home to the series, then to PayPalActivity, opens the approval link, and returns
 * to the activity through newIntent with the link's redirect target. Returning fails while the
 * order is pending, and succeeds after approve() marks it approved in the orders file. The history
 * tests create a paid order directly with paidOrder, then check the listed row, the empty view,
 * and the retry view for failing answers.
 */
package com.vb.ontheweb.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.*;
import com.vb.ontheweb.paypal.PayPalActivity;
import com.vb.ontheweb.util.Util;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;

/** Paying through the PayPal stand-in, and the purchase history. */
public class PayTest extends BrowseCase {

    @Test
    public void payPalReturnFailsWhileUnpaidAndUnlocksTheSeriesOnceApproved() throws Exception {
        String email = email(), userId = newUser(email, "secret123");
        HomeActivity home = login(email);
        // Sets the value under this key to IND before opening the series; the screen must then
        // show the "₹ 69" price checked below.
        Util.setSharedPreferenceString(home, "78523", "IND");
        ((RecyclerView) home.findViewById(R.id.now_showing_recyclerview)).getChildAt(1).performClick();
        DetailedListActivity series = follow(home, DetailedListActivity.class);
        series.findViewById(R.id.activity_detailed_list_buy_button).performClick();
        ActivityController<PayPalActivity> controller = Robolectric.buildActivity(PayPalActivity.class, next(series)).setup();
        final PayPalActivity pay = controller.get();
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("Asha Rao", "The Last Ferry", "₹ 69")));
        pay.findViewById(R.id.paypal_single_payment_button).performClick();
        // The approval intent is started only after the server replies, so the test waits until
        // one is queued before taking it.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent approval = next(pay);
        assertEquals(Intent.ACTION_VIEW, approval.getAction());
        String link = approval.getDataString();

        // Returning through the approval link's redirect while the order is still pending must
        // show the failure toast, start nothing, and leave the server with no paid orders.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(approvalReturn(link))));
        assertEquals("Payment transaction failed", ShadowToast.getTextOfLatestToast());
        assertNull(next(pay));
        assertEquals("No result", post("orderspaid", "userid", userId));
        pay.findViewById(R.id.paypal_single_payment_button).performClick(); // paying again opens the same order
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(link, next(pay).getDataString());

        // Once the order line in the orders file is marked approved, the same return must succeed
        // and reopen the series with IsPay set.
        approve(link);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(approvalReturn(link))));
        assertEquals("Payment Successful", ShadowToast.getTextOfLatestToast());
        DetailedListActivity unlocked = follow(pay, DetailedListActivity.class);
        assertTrue(unlocked.getIntent().getBooleanExtra("IsPay", false));
        assertEquals(View.GONE, unlocked.findViewById(R.id.activity_detailed_list_buy_button).getVisibility());
        // With the series unlocked, the third episode row must open the player.
        rows(unlocked, R.id.activity_detailed_list_recyclerView, 3).getChildAt(2).performClick();
        assertEquals(PlayerActivity.class.getName(), next(unlocked).getComponent().getClassName());
        JSONArray paid = new JSONArray(post("orderspaid", "userid", userId));
        assertEquals("2", paid.getJSONObject(0).getString("seriesid"));
        assertEquals("69", paid.getJSONObject(0).getString("amount"));
    }

    @Test
    public void purchaseHistoryListsThePaidOrdersOrTheEmptyView() throws Exception {
        String email = email(), userId = newUser(email, "secret123");
        // paidOrder creates, approves and returns through an order without the UI, and answers the
        // order number, which the history row must show.
        String orderNo = paidOrder(userId, "2", "69");
        String date = new JSONArray(post("orderspaid", "userid", userId)).getJSONObject(0).getString("orderdate");
        // Converts the server's "yyyy-MM-dd HH:mm:ss" order date to the "yyyy/MM/dd" form the row
        // displays.
        date = new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        PurchaseHistoryActivity history = history(login(email));
        assertTrue(texts(rows(history, R.id.activity_purchase_history_recyclerView, 1))
                .containsAll(Arrays.asList("The Last Ferry", orderNo, "INR 69", date)));

        // A fresh user with no orders must get the empty view.
        final PurchaseHistoryActivity none = history(login());
        waitFor(() -> none.findViewById(R.id.activity_purchase_history_nodata_LinearLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void purchaseHistoryOffersARetryWhenTheServerFailsOrAnswersNoList() throws Exception {
        HomeActivity home = login();
        // Two kinds of failing answer: HTTP 500 with plain text, and HTTP 200 with a JSON object
        // instead of a list. Both must end with the spinner hidden and "No Connection..." and
        // "Retry" shown.
        Object[][] answers = {{500, "Internal Server Error"}, {200, "{\"error\":\"Unknown user\"}"}};
        for (Object[] answer : answers) {
            HttpServer failing = answering((Integer) answer[0], (String) answer[1]);
            try {
                PurchaseHistoryActivity history = history(home);
                waitFor(() -> history.findViewById(R.id.purchase_progressbar).getVisibility() == View.GONE
                        && texts(history.getWindow().getDecorView()).containsAll(Arrays.asList("No Connection...", "Retry")));
            } finally {
                // Each failing server is stopped at once after its round, before the next one is
                // started.
                failing.stop(0);
            }
        }
    }

    /**
     * Opens the history through the drawer item and builds the activity it started.
     */
    private static PurchaseHistoryActivity history(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.activity_home_navigationView)).getMenu().performIdentifierAction(R.id.item_history, 0);
        return follow(home, PurchaseHistoryActivity.class);
    }
}
