/*
 * Robolectric tests that walk from Home, or its Web Originals menu, into a series or combo screen
 * and check the intent each tap sends. A player intent must carry the playlist and start index; a
 * PayPal intent must carry the currency and price. Users and their paid orders are created through
 * the base class before login, and a bought series hides its buy button and plays. The private
 * helpers tap a Home row and follow to the screen it opens, wait for a Tamil episode list, and
 * assert player or PayPal intents.
 */
package com.vb.ontheweb.browse;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.*;
import com.vb.ontheweb.paypal.PayPalActivity;
import com.vb.ontheweb.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** A series or combo opened from Home or its Web Originals, played or bought. */
public class SeriesTest extends BrowseCase {

    @Test
    public void seriesPlaysFromTheTappedEpisodeAndKeepsItsLanguage() throws Exception {
        String email = email();
        // With this order recorded, the Now Showing series at tile 0 is expected to be bought, so
        // its buy button is GONE below.
        paidOrder(newUser(email, "secret123"), "1", "59");
        HomeActivity home = login(email);
        DetailedListActivity free = tap(home, R.id.activity_home_forfree_recyclerView, 0, DetailedListActivity.class);
        assertTrue(texts(free.getWindow().getDecorView()).containsAll(Arrays.asList("Chai Break", "Cast: Arjun Nair, Meera Iyer",
                "Chai Break follows its characters through three episodes of comedy.", "Genres: Comedy")));
        rows(free, R.id.activity_detailed_list_recyclerView, 3).getChildAt(1).performClick();
        // Tapping the second episode sends the whole three-episode list with startPoint 1, not
        // only the tapped episode.
        assertPlays(next(free), 1, "6100000011101", "6100000011102", "6100000011103");

        DetailedListActivity paid = tap(home, R.id.now_showing_recyclerview, 0, DetailedListActivity.class);
        assertEquals(View.GONE, paid.findViewById(R.id.activity_detailed_list_buy_button).getVisibility());
        ((Spinner) paid.findViewById(R.id.activity_detailed_list_language_spinner)).setSelection(1);
        // Picking the second spinner entry reloads the episodes in Tamil. Its first episode then
        // plays from index 0 with the Tamil ids.
        tamilEpisode(paid).performClick();
        assertPlays(next(paid), 0, "6100000001201", "6100000001202", "6100000001203");
        // A screen rebuilt from the same intent must still select Tamil, and tamilEpisode waits
        // until its list loads in Tamil again.
        DetailedListActivity reopened = Robolectric.buildActivity(DetailedListActivity.class, paid.getIntent()).setup().get();
        assertEquals("Tamil", ((Spinner) reopened.findViewById(R.id.activity_detailed_list_language_spinner)).getSelectedItem());
        tamilEpisode(reopened);
    }

    @Test
    public void boughtSeriesOpenedFromWebOriginalsPlays() throws Exception {
        String email = email(), userId = newUser(email, "secret123");
        // Three orders make each series opened below one the user has bought, so an episode tap
        // goes straight to PlayerActivity.
        paidOrder(userId, "1", "59");
        paidOrder(userId, "8", "79");
        paidOrder(userId, "10", "49");
        HomeActivity home = login(email);
        ((NavigationView) home.findViewById(R.id.activity_home_navigationView)).getMenu().performIdentifierAction(R.id.item_web_originals, 0);
        WebOriginalsActivity originals = follow(home, WebOriginalsActivity.class);
        assertOriginalsPlay(originals, 0, 0, DetailedListActivity.class, R.id.activity_detailed_list_recyclerView);
        assertOriginalsPlay(originals, 2, 0, DetailedListActivity.class, R.id.activity_detailed_list_recyclerView);
        // Page 2, tile 2 is a combo, so it opens DetailedListActivity2 and its part-one list is
        // used.
        assertOriginalsPlay(originals, 2, 2, DetailedListActivity2.class, R.id.activity_detailed_list2_recyclerView);
    }

    private static void assertOriginalsPlay(final WebOriginalsActivity originals, int page, int tile,
                                            Class<? extends Activity> type, int episodesId) throws Exception {
        // The pager must have created all three page fragments before grid() looks up a page.
        waitFor(() -> originals.getSupportFragmentManager().getFragments().size() == 3);
        grid(originals, page).getChildAt(tile).performClick();
        Activity series = follow(originals, type);
        rows(series, episodesId, 3).getChildAt(1).performClick();
        // An episode of a bought series starts PlayerActivity rather than PayPalActivity.
        assertEquals(PlayerActivity.class.getName(), next(series).getComponent().getClassName());
    }

    @Test
    public void unboughtSeriesIsSoldForTheStoredCountryAndFreemiumPlaysItsFirstEpisode() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // A guest who skips sign-in and taps Buy is sent to LandingActivity instead of to payment.
        landing.findViewById(R.id.activity_landing_skipTextView).performClick();
        HomeActivity guestHome = follow(landing, HomeActivity.class);
        // Home's rows fill asynchronously, so the test waits for a child before tapping.
        waitFor(() -> ((RecyclerView) guestHome.findViewById(R.id.now_showing_recyclerview)).getChildCount() > 0);
        DetailedListActivity guest = tap(guestHome, R.id.now_showing_recyclerview, 1, DetailedListActivity.class);
        guest.findViewById(R.id.activity_detailed_list_buy_button).performClick();
        assertEquals(LandingActivity.class.getName(), next(guest).getComponent().getClassName());

        HomeActivity home = login();
        Util.setSharedPreferenceString(home, "78523", "IND");
        DetailedListActivity series = tap(home, R.id.now_showing_recyclerview, 1, DetailedListActivity.class);
        Button buy = (Button) series.findViewById(R.id.activity_detailed_list_buy_button);
        // For IND the label shows the rupee sign, while the PayPal intent carries the code INR.
        assertEquals("Buy ₹ 69", buy.getText().toString());
        buy.performClick();
        assertBuy(next(series), "INR", "69");
        Util.setSharedPreferenceString(home, "78523", "US");
        // The country is read when the screen is built, so after switching to US the screen is
        // rebuilt to get USD 3.49.
        series = Robolectric.buildActivity(DetailedListActivity.class, series.getIntent()).setup().get();
        series.findViewById(R.id.activity_detailed_list_buy_button).performClick();
        assertBuy(next(series), "USD", "3.49");

        DetailedListActivity freemium = tap(home, R.id.now_showing_recyclerview, 2, DetailedListActivity.class);
        RecyclerView episodes = rows(freemium, R.id.activity_detailed_list_recyclerView, 3);
        // In a freemium series the first episode plays with FreeEpisode true. The second episode
        // goes to PayPal at 1.49, still in USD because US stays stored.
        episodes.getChildAt(0).performClick();
        Intent play = next(freemium);
        assertPlays(play, 0, "6100000003101", "6100000003102", "6100000003103");
        assertTrue(play.getBooleanExtra("FreeEpisode", false));
        episodes.getChildAt(1).performClick();
        assertBuy(next(freemium), "USD", "1.49");
    }

    @Test
    public void comboShowsBothPartsAndIsBoughtAsOne() throws Exception {
        HomeActivity home = login();
        Util.setSharedPreferenceString(home, "78523", "IND");
        DetailedListActivity2 combo = tap(home, R.id.activity_home_offers_recyclerView, 2, DetailedListActivity2.class);
        assertTrue(texts(combo.getWindow().getDecorView()).containsAll(Arrays.asList("Rivals: Part 1", "Rivals: Part 2",
                "Cast: Vikram Sethi, Nisha Pillai", "Cast: Rohan Das, Isha Kapoor",
                "Rivals: Part 2 settles the score across three more episodes.")));
        // Both parts must list their three episodes.
        rows(combo, R.id.activity_detailed_list2_recyclerView, 3);
        rows(combo, R.id.activity_detailed_list2_part2_recyclerView, 3);
        combo.findViewById(R.id.activity_detailed_list2_buy_button).performClick();
        Intent buy = next(combo);
        assertBuy(buy, "INR", "49");
        // The combo is bought as one PayPal purchase of both parts, and the intent also carries
        // Redirect_Activity true.
        assertTrue(buy.getBooleanExtra("Redirect_Activity", false));
    }

    /**
     * Taps the child at index in a Home row and returns the activity that tap starts, as type.
     */
    private static <T extends Activity> T tap(HomeActivity home, int rowId, int index, Class<T> type) {
        ((RecyclerView) home.findViewById(rowId)).getChildAt(index).performClick();
        return follow(home, type);
    }

    private static View tamilEpisode(final Activity series) throws Exception {
        final RecyclerView list = (RecyclerView) series.findViewById(R.id.activity_detailed_list_recyclerView);
        // Requiring three rows with a first title ending in (Tamil) makes sure the reload after a
        // language change has finished, not merely that the old rows are present.
        waitFor(() -> list.getChildCount() == 3 && texts(list.getChildAt(0)).get(0).endsWith("(Tamil)"));
        return list.getChildAt(0);
    }

    /**
     * startPoint defaults to -1, so an intent without it fails; the playlist must match the ids in
     * order.
     */
    private static void assertPlays(Intent play, int startPoint, String... ids) {
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Arrays.asList(ids), play.getStringArrayListExtra("playlistArray"));
        assertEquals(startPoint, play.getIntExtra("startPoint", -1));
    }

    /**
     * currencyPrize holds the amount as a string, such as 3.49 or 69.
     */
    private static void assertBuy(Intent buy, String currency, String amount) {
        assertEquals(PayPalActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(currency, buy.getStringExtra("currencyCode"));
        assertEquals(amount, buy.getStringExtra("currencyPrize"));
    }
}
