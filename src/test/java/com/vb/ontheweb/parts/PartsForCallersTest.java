/*
 * Exercises app parts that no screen calls, each driven directly the way a caller would use it.
 * The first test writes two orders into the encrypted order table and reads one back by series id.
 * The second asks the server named by the "ontheweb.server" system property for a checksum over
 * the payment fields, then recomputes the expected hash locally. The third binds DownloadAdapter
 * to a laid-out RecyclerView and checks titles, durations, thumbnail loading and delete taps. The
 * fourth taps a BannerAdapter page and follows the started PlayerActivity until its video loads.
 */
package com.vb.ontheweb.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brightcove.player.edge.VideoParser;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.google.gson.Gson;
import com.vb.ontheweb.AppTestCase;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.PlayerActivity;
import com.vb.ontheweb.adapter.BannerAdapter;
import com.vb.ontheweb.adapter.DownloadAdapter;
import com.vb.ontheweb.adapter.DownloadSection;
import com.vb.ontheweb.database.OrderDBHelper;
import com.vb.ontheweb.inapp.IabException;
import com.vb.ontheweb.pojo.Api;
import com.vb.ontheweb.pojo.Checksum;
import com.vb.ontheweb.pojo.Constants;
import com.vb.ontheweb.pojo.TrailersANDSongs;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The parts the screens do not call, used as a caller would. */
public class PartsForCallersTest extends AppTestCase {

    @Test
    public void ordersAreKeptPerSeriesWithTheirStatus() {
        Context context = RuntimeEnvironment.getApplication();
        // The database is SQLCipher, so it opens only with the password string taken from the
        // app's resources.
        SQLiteDatabase db = OrderDBHelper.getInstance(context).getWritableDatabase(context.getString(R.string.sqlcipher_password));
        // Each row is series id, order id and status. The status constant is turned into a string
        // here and parsed back with Integer.parseInt on insert, so the column receives the integer
        // value.
        for (String[] order : new String[][] {{"3", "ORD1", "" + OrderDBHelper.OrderStatus.UNSUCCESSFUL},
                {"5", "ORD2", "" + OrderDBHelper.OrderStatus.SUCCESSFUL}}) {
            ContentValues values = new ContentValues();
            values.put(OrderDBHelper.SERIES_ID, order[0]);
            values.put(OrderDBHelper.ORDER_ID, order[1]);
            values.put(OrderDBHelper.ORDER_STATUS, Integer.parseInt(order[2]));
            db.insert(OrderDBHelper.TABLE_NAME, null, values);
        }
        // The series id is bound as a parameter and only series "5" is asked for, so the
        // UNSUCCESSFUL order of series "3" must be filtered out; the count of 1 below confirms
        // that.
        Cursor cursor = db.rawQuery("SELECT " + OrderDBHelper.ORDER_ID + ", " + OrderDBHelper.ORDER_STATUS + " FROM "
                + OrderDBHelper.TABLE_NAME + " WHERE " + OrderDBHelper.SERIES_ID + " = ?", new String[] {"5"});
        // moveToFirst is false on an empty result, so if the series 5 insert were lost the test
        // would fail here first.
        assertTrue(cursor.moveToFirst());
        assertEquals("ORD2", cursor.getString(0));
        assertEquals(OrderDBHelper.OrderStatus.SUCCESSFUL, cursor.getInt(1));
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void apiGetsTheChecksumOfThePaytmFields() throws Exception {
        // Retrofit resolves Api's relative paths against this base URL, which ends in a slash so
        // that paths are appended to it. If the system property is unset, the URL begins with
        // "null" and building fails.
        Api api = new Retrofit.Builder().baseUrl(System.getProperty("ontheweb.server") + "/paytmchksm/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
        // The nanoTime suffix gives each run a new order id, so the id echoed back in the reply
        // can be told apart from any earlier run's.
        String orderId = "ORDER" + System.nanoTime();
        // execute() makes the call synchronously on the test thread. body() is null for a non-2xx
        // response, so a server error surfaces as a NullPointerException in the checks below.
        Checksum checksum = api.getChecksum(Constants.PAYTM_MERCHANT_ID, orderId, "CUST7", Constants.PAYTM_CHANNEL_ID,
                "199.00", Constants.PAYTM_WEBSITE, Constants.PAYTM_CALLBACK_URL, Constants.PAYTM_INDUSTRY_TYPE_ID)
                .execute().body();
        // The stand-in's rule: the field values sorted by field name, the merchant key last, joined by "|", SHA-256.
        String joined = String.join("|", Constants.PAYTM_CALLBACK_URL, Constants.PAYTM_CHANNEL_ID, "CUST7",
                Constants.PAYTM_INDUSTRY_TYPE_ID, Constants.PAYTM_MERCHANT_ID, orderId, "199.00", Constants.PAYTM_WEBSITE,
                new String(Files.readAllBytes(Paths.get("stubs/server/data/merchant_key.txt")), StandardCharsets.UTF_8).trim());
        // Each digest byte becomes two lowercase hex digits (byte 0x0A gives "0a"), so the 32-byte
        // SHA-256 result becomes the 64-character string compared with the server's hash.
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(joined.getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02x", b));
        }
        assertEquals(hash.toString(), checksum.getChecksumHash());
        assertEquals(orderId, checksum.getOrderId());
        assertEquals("1", checksum.getPaytStatus());
        // A billing failure's message is the exception's message.
        assertEquals("Billing unavailable", new IabException(3, "Billing unavailable").getMessage());
    }

    @Test
    public void downloadRowsShowTheVideosAndReportDeleteTaps() throws Exception {
        // A bare Activity is enough as the Context for the views; setup() runs it through create,
        // start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The sections mirror the grouped downloads list: one header for the series, then one item
        // per episode.
        List<DownloadSection> sections = new ArrayList<>();
        sections.add(new DownloadSection(true, "Shadow Lines"));
        for (String[] v : new String[][] {{"6100000001101", "Shadow Lines - Episode 1", "71000"},
                {"6100000001102", "Shadow Lines - Episode 2", "49000"}}) {
            // Each Video is built from a minimal JSON object with id, name, duration in
            // milliseconds and a poster URL on the test server.
            sections.add(new DownloadSection(VideoParser.buildVideoFromJSON(new JSONObject().put("id", v[0]).put("name", v[1])
                    .put("duration", Integer.parseInt(v[2])).put("poster", server.httpBase() + "/media/poster/" + v[0] + ".jpg"), null)));
        }
        List<Video> videos = new ArrayList<>();
        // DownloadAdapter takes only Videos, so headers are dropped here. Adapter positions then
        // count episodes only, which makes episode 2 position 1.
        for (DownloadSection section : sections) {
            if (!section.isHeader) videos.add(section.t);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        DownloadAdapter adapter = new DownloadAdapter(videos);
        adapter.bindToRecyclerView(list);
        // The one-element array lets the lambda record the tapped position; -1 means no tap
        // arrived.
        final int[] deleted = {-1};
        adapter.setOnItemChildClickListener((a, view, position) -> deleted[0] = position);
        // Measuring and laying out at 1080 by 1920 pixels makes the RecyclerView create and bind
        // its row views; without this, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(1);
        assertEquals("Shadow Lines - Episode 2", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        // Durations are shown as minutes:seconds: 49000 ms gives 0:49, and 71000 ms (71 s) gives
        // 1:11.
        assertEquals("0:49", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals("1:11", ((TextView) list.getChildAt(0).findViewById(R.id.duration)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        waitFor(() -> { // Picasso hands its result on after a 200 ms batch delay, on the paused clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return thumbnail.getDrawable() != null;
        });
        // The delete tap goes through the child-click listener, which must report adapter position
        // 1.
        row.findViewById(R.id.delete).performClick();
        assertEquals(1, deleted[0]);
    }

    @Test
    public void bannerPagesPlayTheirTrailerWhenTapped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson fills only seriesid and videoid. The videoid of the tapped page is what the player
        // must later load.
        List<TrailersANDSongs> banners = Arrays.asList(new Gson().fromJson("[{\"seriesid\":\"1\",\"videoid\":\"6200000001001\"},"
                + "{\"seriesid\":\"2\",\"videoid\":\"6200000002001\"}]", TrailersANDSongs[].class));
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        // BannerAdapter's pages are created during the pager's layout, so the test waits until
        // both page views exist before tapping.
        pager.setAdapter(new BannerAdapter(activity, banners));
        waitFor(() -> pager.getChildCount() == 2);

        pager.getChildAt(1).performClick();
        // Under Robolectric, starting an activity only records its Intent. The player is built
        // from that Intent by hand, so it receives the extras the banner set.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        BaseVideoView videoView = player.findViewById(R.id.brightcove_video_view);
        // The video arrives asynchronously, so its id is checked only after the view holds one.
        waitFor(() -> videoView.getCurrentVideo() != null);
        assertEquals("6200000002001", videoView.getCurrentVideo().getId());
    }
}
