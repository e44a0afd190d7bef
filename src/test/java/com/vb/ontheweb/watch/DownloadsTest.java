/*
 * Drives DownloadService end to end while the downloads screen, opened from the landing screen,
 * shows the service's rows. First a leftover unfinished row and its file are planted; opening the
 * screen must remove both. SlowNetwork holds a named file's transfer in the middle of a read, so
 * cancel and pause can be tapped while bytes are flowing, and open() lets the transfer go on. The
 * finished file must be the served bytes encrypted with AES in CTR mode, and delete must remove
 * the row, video, subtitles and thumbnail. The second test checks that a download whose row is
 * scrolled off screen still finishes.
 */
package com.vb.ontheweb.watch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.DownloadManager2Activity;
import com.vb.ontheweb.activity.LandingActivity;
import com.vb.ontheweb.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** DownloadService's downloads on the downloads screen: progress, pause and resume, cancel, finish, delete. */
public class DownloadsTest extends WatchCase {

    @Test
    public void downloadsShowProgressPauseResumeAndAreCancelledFinishedOrDeleted() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // the phone was started an hour ago
        File files = RuntimeEnvironment.getApplication().getFilesDir(), stale = new File(files, "stale");
        Files.write(stale.toPath(), new byte[9]);
        ContentValues row = new ContentValues();
        row.put("videoId", "6100000001103");
        row.put("fileName", "stale");
        row.put("is_completed", 0);
        // The row's start time is two hours back, before the device's boot an hour ago. Opening
        // the screen is expected to drop both this row and its 9-byte file.
        row.put("start_time", System.currentTimeMillis() - Duration.ofHours(2).toMillis());
        downloads().insert("OfflineDownloads", null, row);
        // The screen then lists exactly these two downloads; the second shows Queued because the
        // service has not started yet.
        Intent first = download("6100000001101", 0), second = download("6100000001102", 1);

        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.offline_downloads).performClick();
        DownloadManager2Activity screen = Robolectric.buildActivity(DownloadManager2Activity.class,
                shadowOf(landing).getNextStartedActivity()).setup().get();
        // Only opening the screen can have removed the stale entry, since no service has run at
        // this point.
        assertEquals(0, count("videoId = ?", "6100000001103"));
        assertFalse(stale.exists());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("Queued", text(list.getChildAt(1), R.id.status));

        // The hold is set up before the service starts, so the first file's transfer is held from
        // its start; reached counts down once a read is under way.
        SlowNetwork slow = new SlowNetwork("6100000001101_270.mp4");
        // Both start commands go to one service instance with ids 1 and 2, so the second download
        // queues behind the first.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, first).create();
        service.startCommand(0, 1);
        service.withIntent(second).startCommand(0, 2);
        assertTrue(slow.reached.await(10, TimeUnit.SECONDS));
        View running = list.getChildAt(0);
        waitFor(() -> running.findViewById(R.id.cancel).getVisibility() == View.VISIBLE);
        // The status ends with the total size, 27.04 kB for the 270 file, and the bar stays
        // strictly between 0 and 100 because the read is held.
        assertTrue(text(running, R.id.status).endsWith(" / 27.04 kB"));
        ProgressBar bar = running.findViewById(R.id.progress_bar);
        assertTrue(bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0 && bar.getProgress() < 100);
        // The second file's hold is set up before the cancel, so it is already in place when the
        // service moves on to that download.
        SlowNetwork slow2 = new SlowNetwork("6100000001102_360.mp4");
        running.findViewById(R.id.cancel).performClick();
        // The held read is released only after the cancel tap, so the service meets the cancel
        // mid-transfer. It must then delete both the row and the partial file named by the mFile
        // extra.
        slow.open();
        File cancelled = (File) first.getSerializableExtra("mFile");
        waitFor(() -> count("videoId = ?", "6100000001101") == 0 && !cancelled.exists());

        // the second download is paused while a read is under way, then resumed
        assertTrue(slow2.reached.await(10, TimeUnit.SECONDS));
        // With the first download gone, the second download's row is now at position 0.
        View paused = list.getChildAt(0);
        waitFor(() -> paused.findViewById(R.id.pause).getVisibility() == View.VISIBLE);
        paused.findViewById(R.id.pause).performClick();
        // The held read is released after the pause tap. The row must still show play and the full
        // 36.04 kB, and is_completed must stay 0.
        slow2.open();
        waitFor(() -> paused.findViewById(R.id.play).getVisibility() == View.VISIBLE);
        assertTrue(text(paused, R.id.status).endsWith(" / 36.04 kB"));
        assertEquals(0, count("videoId = ? AND is_completed = 1", "6100000001102"));
        paused.findViewById(R.id.play).performClick();

        // The delete button appears only on a finished row, so its appearance marks completion
        // after the resume.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.delete).getVisibility() == View.VISIBLE);
        View done = list.getChildAt(0);
        assertEquals("Shadow Lines - Episode 2", text(done, R.id.title));
        assertEquals(View.GONE, done.findViewById(R.id.status).getVisibility());
        assertEquals(1, count("videoId = ? AND is_completed = 1", "6100000001102"));
        File video = (File) second.getSerializableExtra("mFile");
        // The subtitles and thumbnail are stored in subfolders of the files directory under the
        // video's file name.
        File subtitles = new File(files, "subtitles/" + video.getName()), thumbnail = new File(files, "thumbnail/" + video.getName());
        byte[] served = fetch(second.getStringExtra("mUrl")), stored = Files.readAllBytes(video.toPath());
        // The stored file must differ from the served bytes yet decrypt back to them exactly. CTR
        // mode needs no padding, so the lengths match.
        assertFalse(Arrays.equals(served, stored));
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("KEY_PLACEHOLDER_".getBytes("UTF-8"), "AES"),
                new IvParameterSpec("1234567890123456".getBytes("UTF-8")));
        assertArrayEquals(served, cipher.doFinal(stored));
        // Subtitles are stored unencrypted, byte for byte what the mVTT URL serves.
        assertArrayEquals(fetch(second.getStringExtra("mVTT")), Files.readAllBytes(subtitles.toPath()));
        assertTrue(thumbnail.length() > 0);

        done.findViewById(R.id.delete).performClick();
        // The checks follow the tap with no wait, so the delete must remove the row and all three
        // files synchronously.
        assertEquals(0, count("videoId = ?", "6100000001102"));
        assertFalse(video.exists() || subtitles.exists() || thumbnail.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a picture that is none decodes to null
    public void aDownloadScrolledOffScreenWhosePictureIsNoneFinishes() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // the phone was started an hour ago
        ContentValues row = new ContentValues();
        row.put("is_completed", 1);
        // Twelve completed rows fill the list. After scrolling to position 12, the new download's
        // row is out of view, which the null holder for position 0 confirms.
        for (int i = 0; i < 12; i++) {
            row.put("videoId", "kept" + i);
            row.put("fileName", "kept" + i);
            row.put("videoName", "Kept " + i);
            downloads().insert("OfflineDownloads", null, row);
        }
        Intent episode = download("6100000001101", 0);
        episode.putExtra("mThumbnail", episode.getStringExtra("mVTT")); // the picture's address answers text
        // The screen is open before the service starts, so it receives the service's progress
        // events while the download's row is unbound.
        RecyclerView list = Robolectric.buildActivity(DownloadManager2Activity.class).setup().get().findViewById(R.id.recyclerView);
        list.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(list.findViewHolderForAdapterPosition(0)); // the download's row is off screen
        Robolectric.buildService(DownloadService.class, episode).create().startCommand(0, 1);
        waitFor(() -> count("videoId = ? AND is_completed = 1", "6100000001101") == 1);
        list.scrollToPosition(0);
        // The finished download's row must bind with its title once it is scrolled back into view.
        waitFor(() -> list.getChildAt(0) != null && text(list.getChildAt(0), R.id.title).equals("Shadow Lines - Episode 1"));
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(item -> item.type == Log.ERROR)); // the screen took every event
    }
}
