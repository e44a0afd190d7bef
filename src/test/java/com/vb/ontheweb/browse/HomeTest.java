/*
 * After a login through BrowseCase, checks Home in two tests. The first covers the user name in
 * the drawer header, the three rows (series ids in order and the labels on laid-out tiles), the
 * "more" links with their showcase extras, and the banner slider and its pictures. It also covers
 * every drawer item and the activity it starts. The second builds or reuses HomeAdapter holders
 * and binds them twice, to check that a recycled tile resets its price label and description.
 */
package com.vb.ontheweb.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.*;
import com.vb.ontheweb.adapter.HomeAdapter;
import com.vb.ontheweb.pojo.Webseries;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Home after a login. */
public class HomeTest extends BrowseCase {

    @Test
    public void homeShowsRowsSliderUserNameAndDrawer() throws Exception {
        final HomeActivity home = login();
        assertEquals("ASHA", ((TextView) home.findViewById(R.id.nav_header_textView)).getText().toString());
        // Ids are compared for all seven series, but labels only for the tiles laid out on screen.
        // That is why this row lists three Premium labels and not seven.
        assertRow(home, R.id.now_showing_recyclerview, "1,2,3,4,5,6,7", "Premium", "Premium", "Premium");
        assertRow(home, R.id.activity_home_offers_recyclerView, "8,9,10", "Offer", "Offer", "Combo");
        assertRow(home, R.id.activity_home_forfree_recyclerView, "11,12,13,14,15,16,17");

        // The offers heading must stay hidden.
        assertEquals(View.GONE, home.findViewById(R.id.activity_home_offers_textview_textView).getVisibility());
        // Each pair holds a "more" view id and the showcase extra it must send: 0 for the first
        // row, 1 for the free row.
        int[][] more = {{R.id.activity_home_bingnow_more_textView, 0}, {R.id.activity_home_forfree_more_textView, 1}};
        for (int[] m : more) {
            home.findViewById(m[0]).performClick();
            Intent intent = next(home);
            assertEquals(WebOriginalsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(m[1], intent.getIntExtra("showcase", -1));
        }

        // Advancing the main looper three seconds lets the slider build its slides, and exactly
        // three must exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup slides = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildAt(0);
        assertEquals(3, slides.getChildCount());
        // the pictures come from the stand-in (the code's media host is not this machine); Picasso hands results on 200 ms apart
        ImageView tile = ((RecyclerView) home.findViewById(R.id.now_showing_recyclerview)).getChildAt(0).findViewById(R.id.adapter_home_serialImageView);
        ImageView slide = (ImageView) slides.getChildAt(0);
        // Each poll advances the looper 200 ms so that queued picture results are delivered. It
        // waits until both the first tile and the first slide have a drawable.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return tile.getDrawable() != null && slide.getDrawable() != null;
        });
        // The second slide must play its own video id.
        slides.getChildAt(1).performClick();
        Intent play = next(home);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("6300000000002", play.getStringExtra("videoId"));

        Menu menu = ((NavigationView) home.findViewById(R.id.activity_home_navigationView)).getMenu();
        // Log in is hidden because a user is logged in. Every other listed item must be visible.
        assertFalse(menu.findItem(R.id.item_log_in).isVisible());
        Object[][] items = {{R.id.item_web_originals, WebOriginalsActivity.class}, {R.id.item_songs, SongsActivity.class},
                {R.id.item_trailers, TrailersActivity.class}, {R.id.jukebox, JukeboxActivity.class},
                {R.id.download_manager, DownloadManager2Activity.class}, {R.id.item_history, PurchaseHistoryActivity.class},
                {R.id.item_about, AboutActivity.class}, {R.id.item_contact_us, ContactUsActivity.class},
                {R.id.item_sign_out, HomeActivity.class}};
        // Each item must start its activity, and its intent must resolve through the package
        // manager. Sign-out starts HomeActivity again.
        for (Object[] item : items) {
            assertTrue(menu.findItem((Integer) item[0]).isVisible());
            menu.performIdentifierAction((Integer) item[0], 0);
            Intent intent = next(home);
            assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            assertNotNull(home.getPackageManager().resolveActivity(intent, 0));
        }
    }

    @Test
    public void aRecycledTileShowsItsOwnLabelAndDescription() throws Exception {
        HomeActivity home = login();
        RecyclerView paid = (RecyclerView) home.findViewById(R.id.now_showing_recyclerview);
        RecyclerView offers = (RecyclerView) home.findViewById(R.id.activity_home_offers_recyclerView);
        Webseries free = ((HomeAdapter) ((RecyclerView) home.findViewById(R.id.activity_home_forfree_recyclerView)).getAdapter()).getData().get(0);
        // a Premium tile rebound to a free series in the same row
        HomeAdapter row = new HomeAdapter(R.layout.adapter_home, Arrays.asList(((HomeAdapter) paid.getAdapter()).getData().get(0), free), "paid", home);
        assertEquals(View.GONE, rebound(row, paid, 0, 1).getView(R.id.adapter_home_price_textView).getVisibility());
        // the offer "Broken Strings" rebound to the combo "Rivals Combo"
        TextView detail = rebound((HomeAdapter) offers.getAdapter(), offers, 0, 2).getView(R.id.adapter_home_episodeDetailTextView);
        assertEquals("Both parts of Rivals at one price.", detail.getText().toString().trim());
    }

    /**
     * Each id is written with a leading comma, so ids "1,2,3" become ",1,2,3" and order counts.
     * retainAll keeps only the three label words, in layout order.
     */
    private static void assertRow(HomeActivity home, int id, String ids, String... labels) {
        RecyclerView row = (RecyclerView) home.findViewById(id);
        StringBuilder shown = new StringBuilder();
        for (Webseries webseries : ((HomeAdapter) row.getAdapter()).getData()) shown.append(",").append(webseries.getSeriesid());
        assertEquals("," + ids, shown.toString());
        List<String> texts = texts(row);
        texts.retainAll(Arrays.asList("Premium", "Offer", "Combo"));
        assertEquals(Arrays.asList(labels), texts);
    }
}
