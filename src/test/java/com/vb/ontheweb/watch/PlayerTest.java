/*
 * Drives PlayerActivity first for a single video and then for a series playlist. For the single
 * video it checks the title and a three-entry quality dialog whose 360p choice starts
 * DownloadService and records an unfinished download row. It also checks the seek buttons, which
 * step by 10 s and stop at 0 and at 96 s. For the series it plays episode 2, leaves at 15 s,
 * reopens to resume there and runs on into episode 3, whose online stream is chosen. Last, an
 * offline path for a video that was never kept leaves the player with no video.
 */
package com.vb.ontheweb.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Source;
import com.brightcove.player.view.BaseVideoView;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.PlayerActivity;
import com.vb.ontheweb.pojo.Webseries;
import com.vb.ontheweb.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The player, for one video and for a series. */
public class PlayerTest extends WatchCase {

    @Test
    public void playsAVideoOrASeriesFromWhereItWasLeft() throws Exception {
        PlayerActivity player = play(new Intent().putExtra("isSingleVideo", true).putExtra("videoId", "6400000000001")).get();
        Toolbar toolbar = player.findViewById(R.id.activity_player_toolbar);
        assertEquals("Tere Bina (Broken Strings)", toolbar.getTitle());
        player.findViewById(R.id.offlineSecondary).performClick();
        // The dialog is read straight after the tap, so it must open without any waiting.
        ListView qualities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, qualities.getCount());
        assertTrue(qualities.getItemAtPosition(1).toString().startsWith("360p - "));
        // Choosing 360p records a start of DownloadService with the video and subtitle URLs. The
        // unfinished row must already exist, although the service itself never ran.
        qualities.performItemClick(null, 1, 1);
        Intent service = shadowOf(player).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("mUrl").endsWith("/6400000000001_360.mp4"));
        assertTrue(service.getStringExtra("mVTT").endsWith("/6400000000001.vtt"));
        assertEquals(1, count("videoId = ? AND is_completed = 0", "6400000000001"));

        BaseVideoView view = player.findViewById(R.id.brightcove_video_view);
        View forward = player.findViewById(R.id.fast_forward), rewind = player.findViewById(R.id.rewind);
        // Each forward tap adds 10 s and each rewind tap removes 10 s, so two forwards and one
        // rewind leave start + 10000.
        int start = view.getCurrentPosition();
        forward.performClick();
        forward.performClick();
        rewind.performClick();
        assertEquals(start + 10000, view.getCurrentPosition());
        // Two more rewinds would go below zero, so the position clamps at 0.
        rewind.performClick();
        rewind.performClick();
        assertEquals(0, view.getCurrentPosition());
        // Ten forwards from 0 would reach 100000 ms, past the end, so the position stops at 96000.
        for (int i = 0; i < 10; i++) forward.performClick();
        assertEquals(96000, view.getCurrentPosition());

        // a series, as DetailedListActivity starts it; left at 15 s, then opened again
        Intent series = new Intent().putExtra("startPoint", 1).putExtra("webseries", new Webseries())
                .putStringArrayListExtra("playlistArray", new ArrayList<>(Arrays.asList("6100000001101", "6100000001102", "6100000001103")));
        // startPoint 1 selects the second id in playlistArray, hence the Episode 2 title.
        ActivityController<PlayerActivity> left = play(series);
        assertEquals("Shadow Lines - Episode 2", ((Toolbar) left.get().findViewById(R.id.activity_player_toolbar)).getTitle());
        // Advancing the paused main looper by 15 s lets playback run that far before the activity
        // is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        left.pause().stop().destroy();
        ContentValues kept = new ContentValues(); // episode 2 is kept offline, episode 3 is not
        kept.put("videoId", "6100000001102");
        kept.put("fileName", "kept");
        kept.put("is_completed", 1);
        downloads().insert("OfflineDownloads", null, kept);
        player = play(series).get();
        view = player.findViewById(R.id.brightcove_video_view);
        // Reopened with the same Intent, playback resumes at 15 s. Dividing by 1000 compares whole
        // seconds, so a few milliseconds of drift still pass.
        assertEquals(15, view.getCurrentPosition() / 1000);
        String[] source = new String[1];
        // The listener records the URL of each source the player selects; after the switch, it
        // holds the source chosen for the next episode.
        view.getEventEmitter().on(EventType.SELECT_SOURCE, event -> source[0] = ((Source) event.properties.get(Event.SOURCE)).getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35)); // the rest of episode 2 (49 s)
        Toolbar title = player.findViewById(R.id.activity_player_toolbar);
        waitFor(() -> "Shadow Lines - Episode 3".equals(String.valueOf(title.getTitle())));
        // Episode 3 has no kept row, so its online .m3u8 stream is chosen.
        assertTrue(source[0].endsWith("/6100000001103.m3u8"));
        player.findViewById(R.id.offlineSecondary).performClick();
        ListView next = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The quality dialog for the new episode must be a new list, not the earlier one.
        assertNotSame(qualities, next);
        assertEquals(3, next.getCount());

        // asked for a kept copy of a video that was never kept: the player opens with nothing to play
        player = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("offlineVideoPath", "6400000000001")).setup().get();
        assertNull(((BaseVideoView) player.findViewById(R.id.brightcove_video_view)).getCurrentVideo());
    }
}
