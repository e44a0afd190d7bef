/*
 * Downloads an episode and a song through one DownloadService, then opens each from the downloads
 * screen in OfflineVideoPlayerActivity and plays it to the end. The list shows the latest download
 * first, so the song is row 0 and the episode row 1. Only the episode's captions carry text. The
 * test also checks that the caption button hides and restores the subtitle view. Finally it checks
 * that taking the player screen through stop and restart releases its ExoPlayer, and that a new
 * player plays to the end again.
 */
package com.vb.ontheweb.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.DownloadManager2Activity;
import com.vb.ontheweb.activity.OfflineVideoPlayerActivity;
import com.vb.ontheweb.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** A downloaded song and episode, opened from the downloads screen. */
public class OfflinePlayerTest extends WatchCase {

    @Test
    public void playsDownloadsDecryptedWithCaptionsForAnEpisode() throws Exception {
        Intent episode = download("6100000001101", 0), song = download("6400000000001", 0);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, episode).create();
        service.startCommand(0, 1);
        service.withIntent(song).startCommand(0, 2);
        // Both downloads must be complete before the screen is built, so both rows are present
        // when it first lists them.
        waitFor(() -> count("is_completed = 1") == 2);
        DownloadManager2Activity screen = Robolectric.buildActivity(DownloadManager2Activity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView); // the latest first
        String[] titles = {"Tere Bina (Broken Strings)", "Shadow Lines - Episode 1"};
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).performClick();
            // Robolectric only records the started Intent; building the player from it gives it
            // the extras the row set.
            Intent opened = shadowOf(screen).getNextStartedActivity();
            OfflineVideoPlayerActivity player = Robolectric.buildActivity(OfflineVideoPlayerActivity.class, opened).setup().get();
            SimpleExoPlayerView view = player.findViewById(R.id.exoplayer);
            // The checks below run only after the whole file has played through.
            waitFor(() -> view.getPlayer().getPlaybackState() == Player.STATE_ENDED);
            assertEquals(titles[i], text(player.getWindow().getDecorView(), R.id.episode_title));
            TextView captions = view.getSubtitleView();
            // Only the first caption line is compared: it is empty for the song at row 0 and the
            // cue text for the episode at row 1.
            assertEquals(i == 0 ? "" : "Shadow Lines - Episode 1 (0 s)", captions.getText().toString().split("\n")[0]);
            View button = view.findViewById(R.id.caption);
            // Two taps must restore the view, so the button toggles visibility rather than only
            // hiding it.
            button.performClick();
            assertEquals(View.GONE, captions.getVisibility());
            button.performClick();
            assertEquals(View.VISIBLE, captions.getVisibility());
        }
        // left for another app and back: the first visit's player is released and a new one plays
        list.getChildAt(1).performClick();
        ActivityController<OfflineVideoPlayerActivity> left = Robolectric.buildActivity(OfflineVideoPlayerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        SimpleExoPlayerView view = left.get().findViewById(R.id.exoplayer);
        SimpleExoPlayer first = (SimpleExoPlayer) view.getPlayer();
        // pause, stop, restart and resume mimic leaving for another app and coming back. The
        // player held before must then be released, and a different instance must reach the end.
        left.pause().stop().restart().resume();
        assertTrue(first.isReleased());
        waitFor(() -> view.getPlayer() != first && view.getPlayer().getPlaybackState() == Player.STATE_ENDED);
    }
}
