/*
 * Exercises the grid screens against the BackEnd server. It covers WebOriginalsActivity's three
 * pages for each showcase, tile clicks that open series details, a recycled GridAdapter tile, and
 * the songs and trailers grids with data, with empty lists and with an unreachable server. It also
 * checks the back arrow on About and Contact Us. Tests that change the ontheweb.server system
 * property set it back to server.httpBase() in a finally block.
 */
package com.vb.ontheweb.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.*;
import com.vb.ontheweb.adapter.GridAdapter;
import com.vb.ontheweb.pojo.Webseries;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.BackEnd;

/** Web originals, video songs, trailers, about and contact us. */
public class GridsTest extends BrowseCase {

    @Test
    public void webOriginalsOpensOnTheAskedPageAndTilesOpenTheirSeries() throws Exception {
        // The page index selects both the expected first title and the item count. For example,
        // page 2 holds 3 items and starts with "Broken Strings".
        String[] firstTitles = {"Shadow Lines", "Chai Break", "Broken Strings"};
        int[] counts = {7, 7, 3};
        for (int showcase = 0; showcase < 3; showcase++) {
            WebOriginalsActivity activity = originals(showcase);
            // The showcase extra chooses which ViewPager page is current on opening.
            assertEquals(showcase, ((ViewPager) activity.findViewById(R.id.activity_web_originals_viewPager)).getCurrentItem());
            for (int page = 0; page < 3; page++) {
                RecyclerView grid = grid(activity, page);
                assertEquals(counts[page], grid.getAdapter().getItemCount());
                assertTrue(texts(grid.getChildAt(0)).contains(firstTitles[page]));
                // Clicks are checked only on the last page when it is opened with showcase 2. Its
                // first tile opens DetailedListActivity and its third opens DetailedListActivity2.
                if (page == 2 && showcase == 2) {
                    grid.getChildAt(0).performClick();
                    assertEquals(DetailedListActivity.class.getName(), next(activity).getComponent().getClassName());
                    grid.getChildAt(2).performClick();
                    assertEquals(DetailedListActivity2.class.getName(), next(activity).getComponent().getClassName());
                }
            }
        }
    }

    @Test
    public void aRecycledTileOfAFreeSeriesShowsNoPriceLabel() throws Exception {
        WebOriginalsActivity activity = originals(0);
        // Reads the parcelled "webseries" extra from the first tile of page 0 and then of page 1.
        // This gives one series that has a price and one free series.
        grid(activity, 0).getChildAt(0).performClick();
        Webseries paid = next(activity).getParcelableExtra("webseries");
        grid(activity, 1).getChildAt(0).performClick();
        Webseries free = next(activity).getParcelableExtra("webseries");
        // a Binge now tile rebound to a free series in the same grid
        RecyclerView.ViewHolder tile = rebound(new GridAdapter(activity, Arrays.asList(paid, free), true, 0), grid(activity, 0), 0, 1);
        // The same holder is bound first to the priced series and then to the free one. The price
        // frame must end up GONE, not keep the first binding's state.
        assertEquals(View.GONE, tile.itemView.findViewById(R.id.adapter_grid_price_frameLayout).getVisibility());
    }

    @Test
    public void songsAndTrailersPlayATileAndShowTheEmptyViewWhenThereAreNone() throws Exception {
        // Both screens use the same grid id. Only the item count and the first video id differ.
        assertGrid(SongsActivity.class, R.id.activity_songs_grid_recycler_view_recyclerview, 4, "6400000000001");
        assertGrid(TrailersActivity.class, R.id.activity_songs_grid_recycler_view_recyclerview, 5, "6200000001001");

        // Builds a temporary project directory with copies of the server data and strings.xml,
        // then overwrites songs.json and trailers.json with empty JSON arrays. A second BackEnd
        // serves from it.
        File project = Files.createTempDirectory("empty-lists").toFile();
        File data = new File(project, "stubs/server/data"), values = new File(project, "src/main/res/values");
        data.mkdirs();
        values.mkdirs();
        for (File file : new File("stubs/server/data").listFiles()) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        Files.copy(new File("src/main/res/values/strings.xml").toPath(), new File(values, "strings.xml").toPath());
        Files.write(new File(data, "songs.json").toPath(), "[]".getBytes());
        Files.write(new File(data, "trailers.json").toPath(), "[]".getBytes());
        BackEnd empty = BackEnd.start(0, 0, project, project);
        System.setProperty("ontheweb.server", empty.httpBase());
        try {
            assertEmpty(SongsActivity.class, R.id.activity_songs_grid_recycler_view_nodata_LinearLayout);
            assertEmpty(TrailersActivity.class, R.id.activity_songs_grid_recycler_view_nodata_LinearLayout);
        } finally {
            // The property is restored before the empty server stops, so later tests never point
            // at a stopped server.
            System.setProperty("ontheweb.server", server.httpBase());
            empty.stop();
        }
    }

    @Test
    public void aSongsListThatCannotBeFetchedStopsTheSpinnerAndOffersARetry() throws Exception {
        // Loopback port 1 has nothing listening, so the request fails and the screen must stop its
        // spinner and show Retry.
        System.setProperty("ontheweb.server", "http://127.0.0.1:1"); // nothing listens there
        try {
            final SongsActivity activity = Robolectric.buildActivity(SongsActivity.class).setup().get();
            waitFor(() -> activity.findViewById(R.id.songs_progressbar).getVisibility() == View.GONE);
            assertTrue(texts(activity.getWindow().getDecorView()).contains("Retry"));
        } finally {
            System.setProperty("ontheweb.server", server.httpBase());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aboutAndContactUsShowTheirPagesAndGoBackWithTheArrow() {
        Object[][] pages = {{AboutActivity.class, "About Us"}, {ContactUsActivity.class, "Contact Us"}};
        for (Object[] page : pages) {
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) page[0]).setup().get();
            assertTrue(texts(activity.getWindow().getDecorView()).contains(page[1]));
            // Clicking android.R.id.home acts as the action-bar up arrow, which must finish the
            // activity.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Waits for the first tile to be bound and checks the adapter count. Clicking the first tile
     * must start PlayerActivity with the expected videoId and isSingleVideo set to true.
     */
    private static void assertGrid(Class<? extends Activity> type, int gridId, int count, String firstVideo) throws Exception {
        final Activity activity = Robolectric.buildActivity(type).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(gridId);
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals(count, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        Intent play = next(activity);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(firstVideo, play.getStringExtra("videoId"));
        assertTrue(play.getBooleanExtra("isSingleVideo", false));
    }

    /**
     * There is no assert of its own: the check is that waitFor sees the no-data layout become
     * VISIBLE.
     */
    private static void assertEmpty(Class<? extends Activity> type, int noDataId) throws Exception {
        final Activity activity = Robolectric.buildActivity(type).setup().get();
        waitFor(() -> activity.findViewById(noDataId).getVisibility() == View.VISIBLE);
    }
}
