/*
 * Robolectric tests that open a series screen from a Web Originals tile and check what reaches the
 * buy flow and the player. One test checks the buy button text and the PayPal extras for each
 * stored country. The other checks a freemium combo that frees one episode, sends the others to
 * PayPal, and after an approved payment returns to the combo and plays part two. Both tests start
 * from tile(), which taps a grid tile and keeps the intent it sends. They then build screens from
 * that intent, so each changed preference or flag is read when the screen is created.
 */
package com.vb.ontheweb.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.*;
import com.vb.ontheweb.paypal.PayPalActivity;
import com.vb.ontheweb.pojo.Webseries;
import com.vb.ontheweb.util.Constants;
import com.vb.ontheweb.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules buying rests on: price per country, who may play, where a paid combo returns. */
public class RulesTest extends BrowseCase {

    @Test
    public void buyPriceFollowsTheStoredCountry() throws Exception {
        Intent open = tile(0, 1);
        // A boolean preference under key 45871 is set true before any screen is built; the combo
        // test sets it the same way.
        Util.setSharedPreferenceBoolean(RuntimeEnvironment.getApplication(), "45871", true);
        String[][] countries = {{"PAK", "PKR", "190"}, {"BENG", "BDT", "100"}, {"UK", "GBP", "2.99"}};
        for (String[] country : countries) {
            // The price follows the string stored under key 78523 when the screen is created, so a
            // fresh screen is built on each pass. For example, PAK gives the label Buy PKR 190,
            // and the extras PKR and 190.
            Util.setSharedPreferenceString(RuntimeEnvironment.getApplication(), "78523", country[0]);
            DetailedListActivity series = Robolectric.buildActivity(DetailedListActivity.class, open).setup().get();
            Button buy = (Button) series.findViewById(R.id.activity_detailed_list_buy_button);
            assertEquals("Buy " + country[1] + " " + country[2], buy.getText().toString());
            // The click must carry the label's currency code and price to the PayPal intent as two
            // separate extras.
            buy.performClick();
            Intent pay = next(series);
            assertEquals(country[1], pay.getStringExtra("currencyCode"));
            assertEquals(country[2], pay.getStringExtra("currencyPrize"));
        }
    }

    @Test
    public void freemiumComboFreesOnlyPartOnesFirstEpisodeAndOnceBoughtReopensTheCombo() throws Exception {
        Intent open = tile(2, 2);
        Webseries combo = open.getParcelableExtra("webseries");
        // The parcelled combo is changed and put back into the same intent, so the screen opens it
        // as freemium; SeriesList holds the single id "1".
        combo.setIs_freemium("1");
        open.putExtra("webseries", combo).putStringArrayListExtra("SeriesList", new ArrayList<>(Arrays.asList("1")));
        Constants.setUserId(newUser(email(), "secret123"));
        Util.setSharedPreferenceBoolean(RuntimeEnvironment.getApplication(), "45871", true);
        DetailedListActivity2 screen = Robolectric.buildActivity(DetailedListActivity2.class, open).setup().get();
        rows(screen, R.id.activity_detailed_list2_recyclerView, 3).getChildAt(0).performClick();
        // Only part one's first episode is free and opens with FreeEpisode true; its second
        // episode goes to PayPalActivity instead.
        assertTrue(next(screen).getBooleanExtra("FreeEpisode", false));
        rows(screen, R.id.activity_detailed_list2_recyclerView, 3).getChildAt(1).performClick();
        assertEquals(PayPalActivity.class.getName(), next(screen).getComponent().getClassName());
        // Part two's first episode also leads to payment, and its intent is the one that starts
        // PayPalActivity below.
        rows(screen, R.id.activity_detailed_list2_part2_recyclerView, 3).getChildAt(0).performClick();

        ActivityController<PayPalActivity> controller = Robolectric.buildActivity(PayPalActivity.class, next(screen)).setup();
        final PayPalActivity pay = controller.get();
        pay.findViewById(R.id.paypal_single_payment_button).performClick();
        // The payment click starts the link activity asynchronously, so the test waits for it
        // before reading the link.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        String link = next(pay).getDataString();
        approve(link);
        // The approval return reaches the running PayPalActivity as a new VIEW intent, which must
        // lead back to DetailedListActivity2.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(approvalReturn(link))));
        DetailedListActivity2 bought = follow(pay, DetailedListActivity2.class);
        rows(bought, R.id.activity_detailed_list2_part2_recyclerView, 3).getChildAt(1).performClick();
        Intent play = next(bought);
        // Once bought, part two's second episode plays the list from index 1, with playlist entry
        // 1 being that episode's id.
        assertEquals("6100000010402", play.getStringArrayListExtra("playlistArray").get(1));
        assertEquals(1, play.getIntExtra("startPoint", -1));
    }

    /** The intent a tap on a web originals tile sends. */
    private static Intent tile(int page, int index) throws Exception {
        WebOriginalsActivity activity = originals(page);
        grid(activity, page).getChildAt(index).performClick();
        return next(activity);
    }
}
