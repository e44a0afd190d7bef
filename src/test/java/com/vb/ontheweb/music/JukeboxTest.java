/*
 * Robolectric tests of the music jukebox. They cover listing albums and tracks fetched online,
 * playback through MusicService driven from the now-playing views and notification actions,
 * downloads through SongDownloaderService, and offline play and deletion. The service field holds
 * one MusicService per test, which the first open() creates and binds before JukeboxActivity
 * starts. Robolectric records service starts instead of delivering them, so the tests pass each
 * recorded start intent to onStartCommand or to a built SongDownloaderService themselves. Every
 * step is followed by idle(), which runs the main looper 50 ms so posted updates land before the
 * next assertion.
 */
package com.vb.ontheweb.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vb.ontheweb.AppTestCase;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.HomeActivity;
import com.vb.ontheweb.activity.LandingActivity;
import com.vb.ontheweb.musicplayer.pojo.Song;
import com.vb.ontheweb.musicplayer.pojo.SquareImageView;
import com.vb.ontheweb.musicplayer.service.MusicService;
import com.vb.ontheweb.musicplayer.service.SongDownloaderService;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;
import com.vb.ontheweb.musicplayer.ui.fragment.NowPlayingFragment;
import com.vb.ontheweb.watch.SlowNetwork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The jukebox online, and songs downloaded, played offline and deleted. */
public class JukeboxTest extends AppTestCase {

    /**
     * The first open() of a test creates this service, and later opens reuse it, so playback state
     * carries across reopened jukeboxes, including the offline one.
     */
    private MusicService service;
    /**
     * Controller of the most recently opened jukebox, kept so a test can pause, stop and destroy
     * it.
     */
    private ActivityController<JukeboxActivity> jukebox;

    @Test
    public void jukeboxListsTheStandInsSongsAndPlaysThem() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.activity_home_navigationView)).getMenu().performIdentifierAction(R.id.jukebox, 0);
        JukeboxActivity a = open(shadowOf(home).getNextStartedActivity());
        // Songs are fetched and saved in the background; six rows in the Song table mean the list
        // has loaded.
        waitFor(() -> Song.count(Song.class) == 6);
        idle();
        View browse = view(a, "BrowseFragment", R.id.browse_viewPager);
        RecyclerView albums = browse.findViewById(R.id.recycler_view);
        // Three albums hold 1, 2 and 3 songs, six tracks in all.
        assertEquals(3, albums.getAdapter().getItemCount());
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < 3; i++) counts.add(((TextView) albums.getChildAt(i).findViewById(R.id.song_count)).getText().toString());
        assertEquals(Arrays.asList("1 Songs", "2 Songs", "3 Songs"), counts);
        assertEquals(6, ((RecyclerView) browse.findViewById(R.id.tracks_recyclerview)).getAdapter().getItemCount());
        // Opening the second album shows its two songs in order.
        albums.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList("Canteen Blues", "Campus Anthem"), titles(view(a, "AlbumViewFragment", R.id.recycler_view)));
        assertEquals("2 Songs", ((TextView) view(a, "AlbumViewFragment", R.id.song_count)).getText().toString());

        // tap() also hands the recorded start intent to the service, which is what begins
        // playback.
        tap(a, 1, R.id.songplay);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals("Canteen Blues", text(a, R.id.now_playing_song_name));
        assertEquals("Rahul Roy", text(a, R.id.now_playing_artist_name));
        // The label shows 4:25 while the player reports 197000 ms, so the total shown comes from
        // the song's data rather than from the player.
        assertEquals("4:25", ((TextView) view(a, "NowPlayingFragment", R.id.total_duration)).getText().toString());
        click(a, R.id.play_pause_toggle);
        assertFalse(service.mediaPlayer.isPlaying());
        click(a, R.id.play_pause_toggle);
        assertTrue(service.mediaPlayer.isPlaying());
        click(a, R.id.skip_next);
        assertEquals("Campus Anthem", text(a, R.id.now_playing_song_name));
        click(a, R.id.skip_previous);
        assertEquals("Canteen Blues", text(a, R.id.now_playing_song_name));
        SeekBar bar = (SeekBar) view(a, "NowPlayingFragment", R.id.seekbar_progress);
        // Progress 50 lands at 98500 ms, half of the 197000 ms that open() gives every track. The
        // 200 ms tolerance allows for play running on during idle().
        bar.setProgress(50);
        ((NowPlayingFragment) a.getSupportFragmentManager().findFragmentByTag("NowPlayingFragment")).onStopTrackingTouch(bar);
        idle();
        assertEquals(98500, service.mediaPlayer.getCurrentPosition(), 200);

        // The foreground notification's actions are used by index: 2 skips to the next song, 1
        // pauses, 0 goes back and 3 stops, as the check after each call shows.
        Notification.Action[] actions = shadowOf(service).getLastForegroundNotification().actions;
        notificationAction(actions[2]);
        assertEquals("Campus Anthem", text(a, R.id.now_playing_song_name));
        notificationAction(actions[1]);
        assertFalse(service.mediaPlayer.isPlaying());
        notificationAction(actions[0]);
        assertEquals("Canteen Blues", text(a, R.id.now_playing_song_name));

        click(a, R.id.playlist_toggle);
        RecyclerView playlist = (RecyclerView) view(a, "PlaylistFragment", R.id.recycler_view_2);
        // Only the playing song's row in the playlist shows the play indicator.
        for (int i = 0; i < playlist.getChildCount(); i++) {
            View row = playlist.getChildAt(i);
            assertEquals(((TextView) row.findViewById(R.id.title)).getText().equals("Canteen Blues"),
                    row.findViewById(R.id.play_indicator).getVisibility() == View.VISIBLE);
        }
        notificationAction(actions[3]);
        // Stopping from the notification releases the service's player and sets it to null.
        assertNull(service.mediaPlayer);
    }

    @Test
    public void downloadedSongsAreStoredEncryptedStayOfflinePlayAndAreDeleted() throws Exception {
        JukeboxActivity a = open(new Intent(app(), JukeboxActivity.class));
        waitFor(() -> Song.count(Song.class) == 6);
        idle();
        // Each pair is a Tracks row and the song_id shown in it. Each download is started from the
        // recorded intent, and the test waits until that song is marked offline.
        for (String[] rowAndId : new String[][] {{"3", "3"}, {"4", "2"}}) { // two songs of the album of three
            tap(a, Integer.parseInt(rowAndId[0]), R.id.songplay);
            click(a, R.id.download_offline);
            // The downloader is built from the recorded start intent, parcelled, and started with
            // start id 1.
            Robolectric.buildService(SongDownloaderService.class, parcelled(shadowOf(app()).getNextStartedService())).create().startCommand(0, 1);
            waitFor(() -> Song.find(Song.class, "song_id = ?", rowAndId[1]).get(0).isOffline());
        }
        tap(a, 1, R.id.songplay); // another song loads after the downloads
        Song song = Song.find(Song.class, "song_id = ?", "3").get(0);
        File mp3 = new File(app().getFilesDir(), "songs/3_1_STRINGS_THEME.mp3");
        File jpg = new File(app().getFilesDir(), "songs/thumbnail/3_1_STRINGS_THEME.jpg");
        byte[] served = fetch(song.getFileUrl());
        // The stored mp3 has the served length but different bytes, so the song is kept
        // transformed. The album art, by contrast, is stored exactly as served.
        assertEquals(served.length, mp3.length());
        assertFalse(Arrays.equals(served, Files.readAllBytes(mp3.toPath())));
        assertArrayEquals(fetch(song.getAlbumArtUrl()), Files.readAllBytes(jpg.toPath()));

        // The current network is saved so it can be restored later; setting no active network puts
        // the app offline.
        NetworkInfo online = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Offline, the landing screen's offline songs entry opens a jukebox that lists only the
        // two downloaded songs, under their one album.
        landing.findViewById(R.id.offline_songs).performClick();
        JukeboxActivity offline = open(shadowOf(landing).getNextStartedActivity());
        assertEquals(Arrays.asList("Strings Theme", "Raat Ki Baat"), titles(view(offline, "BrowseFragment", R.id.tracks_recyclerview)));
        RecyclerView albums = (RecyclerView) view(offline, "BrowseFragment", R.id.recycler_view);
        assertEquals(1, albums.getAdapter().getItemCount());
        assertEquals("Broken Strings (Soundtrack)", ((TextView) albums.getChildAt(0).findViewById(R.id.album_name)).getText().toString());
        assertEquals("2 Songs", ((TextView) albums.getChildAt(0).findViewById(R.id.song_count)).getText().toString());

        tap(offline, 1, R.id.songplay);
        assertEquals("Raat Ki Baat", service.getCurrentSong().getTitle());
        assertTrue(service.mediaPlayer.isPlaying());
        // Each play writes a decrypted copy to the temp directory for the player. Starting another
        // removes the first copy, the new copy matches the served bytes, and neither the stored
        // mp3 nor the copy is left open.
        File first = played();
        tap(offline, 0, R.id.songplay);
        assertTrue(service.mediaPlayer.isPlaying());
        File played = played();
        assertArrayEquals(served, Files.readAllBytes(played.toPath()));
        assertFalse(first.exists()); // one decrypted copy at a time, and no file left open
        assertFalse(isOpen(mp3) || isOpen(played));

        // Deleting the playing song releases the player and removes both of its files and its Song
        // row.
        tap(offline, 0, R.id.songdelete);
        assertNull(service.mediaPlayer);
        assertFalse(mp3.exists() || jpg.exists());
        assertTrue(Song.find(Song.class, "song_id = ?", "3").isEmpty());

        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online); // back online: no row offers delete
        // The broadcast makes the jukebox reload online. The test waits for six tracks again and
        // checks that every row hides the delete button.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView tracks = (RecyclerView) view(offline, "BrowseFragment", R.id.tracks_recyclerview);
        waitFor(() -> tracks.getAdapter().getItemCount() == 6);
        idle();
        for (int i = 0; i < tracks.getChildCount(); i++) {
            assertEquals(View.GONE, tracks.getChildAt(i).findViewById(R.id.songdelete).getVisibility());
        }
    }

    @Test
    public void theSessionShowsThePlayingSongWhichGoesOnToTheNextWithTheJukeboxClosed() throws Exception {
        JukeboxActivity a = openWithSongs();
        tap(a, 0, R.id.songplay);
        // Playing a second song must reuse the same media session object, while the session's
        // metadata follows the new song.
        Object session = ReflectionHelpers.getField(service, "mediaSession");
        tap(a, 1, R.id.songplay);
        assertSame(session, ReflectionHelpers.getField(service, "mediaSession"));
        // Row 1 is Canteen Blues, so the session holds its title, artist and album.
        assertEquals(Arrays.asList("Canteen Blues", "Rahul Roy", "Campus Diaries (Soundtrack)"), metadata());
        TextView elapsed = (TextView) view(a, "NowPlayingFragment", R.id.ellapsed_duration);
        String shown = elapsed.getText().toString();
        // With the jukebox destroyed, 3 s on the main looper must leave the elapsed label
        // unchanged, so its updates stop with the activity.
        jukebox.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, elapsed.getText().toString());
        // 200 s is longer than the 197 s each track lasts here, so the song completes and the
        // service moves on by itself, updating the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertEquals("Campus Anthem", service.getCurrentSong().getTitle());
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals("Campus Anthem", metadata().get(0));
    }

    @Test
    public void aSongDownloadCutOffOrCancelledLeavesNoFileAndIsNotMarkedOffline() throws Exception {
        JukeboxActivity a = openWithSongs();
        for (int row = 0; row < 2; row++) {
            // A new SlowNetwork for paths under /media/mp3/ is made on each pass. The test waits
            // up to 10 s on its reached latch until the download's read is held, then slow.open()
            // lets the read go on.
            SlowNetwork slow = new SlowNetwork("/media/mp3/");
            tap(a, row, R.id.songplay);
            click(a, R.id.download_offline);
            ServiceController<SongDownloaderService> downloader = Robolectric.buildService(SongDownloaderService.class,
                    parcelled(shadowOf(app()).getNextStartedService())).create().startCommand(0, 1);
            assertTrue(slow.reached.await(10, TimeUnit.SECONDS));
            if (row == 0) { // the connection drops: the held read fails
                ((Looper) ReflectionHelpers.getField(downloader.get(), "mServiceLooper")).getThread().interrupt();
            } else { // the notification's Cancel
                // The notification under id 678 is read, and its first action's saved intent is
                // delivered as a second start, with id 2.
                Notification progress = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(678);
                downloader.withIntent(shadowOf(progress.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
            }
            slow.open();
            // In both cases the service must stop itself, leave the song not offline, and leave no
            // mp3 under the song's simple name.
            waitFor(() -> shadowOf(downloader.get()).isStoppedBySelf());
            Song song = service.getCurrentSong();
            assertFalse(Song.find(Song.class, "song_id = ?", String.valueOf(song.getSongId())).get(0).isOffline());
            assertFalse(new File(app().getFilesDir(), "songs/" + song.getSimpleName() + ".mp3").exists());
        }
    }

    @Test
    public void thePlaylistOpensWithThePlayingSongBelowItsVisibleRows() throws Exception {
        JukeboxActivity a = openWithSongs();
        // Row 5 is the last of six songs. None of the rows visible when the playlist opens shows
        // the indicator, so the playing song lies below them.
        tap(a, 5, R.id.songplay);
        click(a, R.id.playlist_toggle);
        RecyclerView playlist = (RecyclerView) view(a, "PlaylistFragment", R.id.recycler_view_2);
        assertEquals(6, playlist.getAdapter().getItemCount());
        for (int i = 0; i < playlist.getChildCount(); i++) { // Tere Bina, the last, is not among them
            assertNotEquals(View.VISIBLE, playlist.getChildAt(i).findViewById(R.id.play_indicator).getVisibility());
        }
    }

    @Test
    public void aSquareImageViewIsAsHighAsItIsWide() {
        SquareImageView square = new SquareImageView(app());
        // With the width fixed at 200 and the height allowed up to 1000, the view takes its height
        // from its width: 200.
        square.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(200, square.getMeasuredHeight());
    }

    @Test
    public void nextAndPreviousStopAtTheEndsOfTheList() throws Exception {
        JukeboxActivity a = open(new Intent(app(), JukeboxActivity.class));
        waitFor(() -> Song.count(Song.class) == 6);
        idle();
        ((RecyclerView) view(a, "BrowseFragment", R.id.recycler_view)).getChildAt(0).performClick();
        idle();
        ((RecyclerView) view(a, "AlbumViewFragment", R.id.recycler_view)).getChildAt(1).findViewById(R.id.songplay).performClick();
        service.onStartCommand(shadowOf(app()).getNextStartedService(), 0, 1);
        idle();
        // Game On is at both ends of the list it plays from. Skip next and skip previous therefore
        // only show a toast, and the song keeps playing.
        assertEquals("Game On", text(a, R.id.now_playing_song_name));
        click(a, R.id.skip_next);
        assertEquals("No more tracks", ShadowToast.getTextOfLatestToast());
        click(a, R.id.skip_previous);
        assertEquals("No previous tracks", ShadowToast.getTextOfLatestToast());
        assertEquals("Game On", service.getCurrentSong().getTitle());
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void aFailedSongDownloadIsNotMarkedOffline() throws Exception {
        Song song = new Song();
        song.setSongId(9);
        song.setTitle("Lost");
        // Song 9 is saved only locally, with a file URL on the test server whose download this
        // test expects to fail.
        song.setFileUrl(server.httpBase() + "/media/mp3/9.mp3");
        song.setAlbumArtUrl(server.httpBase() + "/media/album/1.jpg");
        song.save();
        SongDownloaderService downloader = Robolectric.buildService(SongDownloaderService.class,
                new Intent(app(), SongDownloaderService.class).putExtra("currentSong", song)).create().startCommand(0, 1).get();
        // The service stops itself, and the saved row stays not offline.
        waitFor(() -> shadowOf(downloader).isStoppedBySelf());
        assertFalse(Song.find(Song.class, "song_id = ?", "9").get(0).isOffline());
    }

    /** Starts the jukebox as the app does, its MusicService bound through the activity's ServiceConnection, and sends the connectivity broadcast. */
    private JukeboxActivity open(Intent intent) {
        // Every data source prepares at once with a 197000 ms duration, the figure the seek and
        // completion checks rely on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(197000, 0));
        // Registering the service's binder lets the activity's bindService connect to this same
        // instance; later opens in the test skip this and reuse it.
        if (service == null) {
            service = Robolectric.buildService(MusicService.class).create().get();
            shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MusicService.class), service.onBind(null));
        }
        jukebox = Robolectric.buildActivity(JukeboxActivity.class, intent).setup();
        JukeboxActivity a = jukebox.get();
        // The connectivity broadcast is sent after setup so the activity's receiver sees the
        // current network state.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Starts recorded during setup are dropped, so a later getNextStartedService returns only
        // what a tap or click starts.
        shadowOf(app()).clearStartedServices();
        return a;
    }

    /** The jukebox online, its six songs listed. */
    private JukeboxActivity openWithSongs() throws Exception {
        JukeboxActivity a = open(new Intent(app(), JukeboxActivity.class));
        waitFor(() -> Song.count(Song.class) == 6);
        idle();
        return a;
    }

    /** Taps a view of a row of the Tracks tab (scrolled to) and hands a MusicService start to the service, parcelled. */
    private void tap(JukeboxActivity a, int row, int id) {
        RecyclerView tracks = (RecyclerView) view(a, "BrowseFragment", R.id.tracks_recyclerview);
        // RecyclerView lays out only visible rows, so the row is scrolled to and the looper run
        // before findViewByPosition can return it.
        tracks.scrollToPosition(row);
        idle();
        tracks.getLayoutManager().findViewByPosition(row).findViewById(id).performClick();
        Intent start = shadowOf(app()).getNextStartedService();
        // A tap that starts nothing leaves no intent, and the service is then not called.
        if (start != null) service.onStartCommand(parcelled(start), 0, 1);
        idle();
    }

    private void click(JukeboxActivity a, int id) {
        view(a, "NowPlayingFragment", id).performClick();
        idle();
    }

    private void notificationAction(Notification.Action action) {
        // The pending intent's saved intent goes straight to the service, as if the notification
        // button had fired.
        service.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 1);
        idle();
    }

    /** The decrypted copy that the player was given. */
    private File played() {
        for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
            // Decrypted copies have names starting with robin; the one whose path matches the
            // player's data source is the current copy.
            if (f.getName().startsWith("robin") && DataSource.toDataSource(f.getPath()).equals(shadowOf(service.mediaPlayer).getDataSource())) return f;
        }
        // Returns null when no such copy exists.
        return null;
    }

    /** Whether this process holds the file open (Linux lists the open files in /proc/self/fd). */
    private static boolean isOpen(File file) throws IOException {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor closed between listing and reading throws and is skipped. A file
                // that no longer exists also throws, in toRealPath, and so counts as not open.
                if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath())) return true;
            } catch (IOException closedMeanwhile) {
            }
        }
        return false;
    }

    /** Title, artist and album of the service's media session as last set (Robolectric's MediaController does not read them back). */
    private List<String> metadata() {
        // Reads the session's mImpl field and then its stored mMetadata, both by reflection.
        MediaMetadataCompat m = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mediaSession"), "mImpl"), "mMetadata");
        return Arrays.asList(m.getString(MediaMetadataCompat.METADATA_KEY_TITLE), m.getString(MediaMetadataCompat.METADATA_KEY_ARTIST),
                m.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
    }

    private static View view(JukeboxActivity a, String fragment, int id) {
        // The fragment with that tag must already be added and have its view created, or this
        // lookup fails.
        return a.getSupportFragmentManager().findFragmentByTag(fragment).getView().findViewById(id);
    }

    private static String text(JukeboxActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> titles(View list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
            TextView title = ((RecyclerView) list).getChildAt(i).findViewById(R.id.title);
            // Children without a title view are skipped, so only song rows count.
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response from the test server for comparison with the stored files.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 50 ms and advances the clock, so playback
        // position also moves by up to 50 ms on each call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
