/*
 * Runs a music player screen with a browse pane in the main container, a now-playing pane inside a
 * sliding-up panel, and a mini player bar that mirrors the current song. onStart binds to
 * MusicService, and once connected playbackListener drives the play icons, prepare spinners, album
 * art and a once-per-second progress loop. A connectivity receiver registered in onCreate picks
 * the song source: with an active network it fetches the catalogue over Volley and saves songs and
 * albums to the database; without one it reloads only offline songs from the database. Both paths
 * rebuild songsList and albumList, recount songs per album and refresh the browse fragment.
 */
package com.vb.ontheweb.musicplayer.ui.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.orm.util.NamingHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vansuita.gaussianblur.GaussianBlur;
import com.vb.ontheweb.R;
import com.vb.ontheweb.musicplayer.PlaybackListener;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.musicplayer.pojo.Album;
import com.vb.ontheweb.musicplayer.pojo.Song;
import com.vb.ontheweb.musicplayer.service.MusicService;
import com.vb.ontheweb.musicplayer.service.SongDownloaderService;
import com.vb.ontheweb.musicplayer.ui.fragment.AlbumViewFragment;
import com.vb.ontheweb.musicplayer.ui.fragment.BrowseFragment;
import com.vb.ontheweb.musicplayer.ui.fragment.NowPlayingFragment;
import com.vb.ontheweb.musicplayer.ui.fragment.PlaylistFragment;
import com.vb.ontheweb.util.Defaults;
import com.vb.ontheweb.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JukeboxActivity extends AppCompatActivity {
    /**
     * Static reference set in onServiceConnected. playPause, onSeekBarChanged, onTimechanged,
     * updateMetadata and downloadSong read it directly, so they expect the binding to have
     * completed.
     */
    public static MusicService musicService;
    private BrowseFragment browseFragment;
    private AlbumViewFragment albumViewFragment;
    private NowPlayingFragment nowPlayingFragment;
    private PlaylistFragment playlistFragment;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private View nowPlayingHolder;
    ImageView nowPlayingToggle, nowPlayingAlbumArt;
    TextView nowPlayingName, nowPlayingArtist;
    private Handler progressHandler;
    private Runnable progressRunnable;
    private ProgressBar nowPlayingPrepareProgressBar;
    /**
     * Filled by the network response or the offline query and exposed through getSongsList; it is
     * cleared and refilled in place, so callers holding the reference see the new contents.
     */
    private ArrayList<Song> songsList=new ArrayList<>();
    /**
     * Rebuilt together with songsList; each album's song count is derived from songsList in
     * setSongCounts.
     */
    private ArrayList<Album> albumList=new ArrayList<>();
    /**
     * Song shown in the mini bar or sent for download when the service has no current song, taken
     * from the database row flagged isCurrent.
     */
    Song lastPlayed;
    /**
     * Read from the "homeRefresh" extra; when true, getData expires the cached response so the
     * request goes to the network.
     */
    private boolean isRefesh;
    Toolbar toolbar;
    /**
     * Held in a field because Picasso keeps only a weak reference to targets, so a local target
     * could be collected before the bitmap arrives.
     */
    private Target dbTarget;
    ConnectivityChangeReceiver connectivityChangeReceiver;
    AlertDialog alertDialog;
    /**
     * Written by ConnectivityChangeReceiver: true after a broadcast with an active network, false
     * after one without.
     */
    public static boolean isconnected=false;
    /**
     * True between onServiceConnected and either onServiceDisconnected or onDestroy; skipPrevious,
     * skipNext and updateUI check it before touching the service.
     */
    private boolean isMusicServiceBounded;
    SongDownloaderService downloaderService;
/**
 * Id of the last song handed to SongDownloaderService. downloadSong refuses a second request for
 * the same id; it starts at 0, and songs with id 0 are never queued.
 */
private int queuedSongId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
connectivityChangeReceiver=new ConnectivityChangeReceiver();
        // Connectivity broadcasts are the only trigger for getData and for the offline reload, so
        // catalogue loading runs through this receiver; it is unregistered in onDestroy.
        registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Extras are checked for null and for the key first, so a launch without "homeRefresh"
        // leaves isRefesh false.
        if(getIntent()!=null&&getIntent().getExtras()!=null) {
            if (getIntent().getExtras().containsKey("homeRefresh")) {
                isRefesh = getIntent().getExtras().getBoolean("homeRefresh");
            }
        }
        browseFragment = new BrowseFragment();
        albumViewFragment = new AlbumViewFragment();
        nowPlayingFragment = new NowPlayingFragment();
        initToolbar();
        // Both fragments were just constructed, so isAdded is false and both are added. Each add
        // goes on the back stack, which gives the count of 2 that onBackPressed treats as the
        // root.
        if (!browseFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, browseFragment, "BrowseFragment").addToBackStack("BrowseFragment").commit();
        }
        if (!nowPlayingFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.now_playing_container, nowPlayingFragment, "NowPlayingFragment").addToBackStack("NowPlayingFragment").commit();
        }

            slidingUpPanelLayout = findViewById(R.id.sliding_panel);
            nowPlayingHolder = findViewById(R.id.now_playing_holder);
            nowPlayingToggle = findViewById(R.id.now_playing_toggle);
            nowPlayingName = findViewById(R.id.now_playing_song_name);
            nowPlayingArtist = findViewById(R.id.now_playing_artist_name);
            nowPlayingAlbumArt = findViewById(R.id.now_playing_album_art);
            nowPlayingPrepareProgressBar = findViewById(R.id.now_playing_prepare_progress);

            // Views are looked up after the fragment transactions are queued but come from
            // activity_temp, so they exist whether or not the fragments have attached yet.
            slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View view, float v) {
                    // Fades the mini bar as the panel opens: offset 0 (collapsed) gives alpha 1,
                    // 0.25 gives 0.75, and fully expanded gives 0.
                    nowPlayingHolder.setAlpha(1 - v);
                }

                @Override
                public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState panelState, SlidingUpPanelLayout.PanelState panelState1) {

                }
            });

            nowPlayingToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playPause();
                }
            });
            loadSongsList();
            progressHandler = new Handler();
            // Reschedules itself one second later only while the player is playing, so the loop
            // ends on its own once playback stops. playbackListener.onPlay starts it and onPause
            // removes it.
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (musicService.mediaPlayer != null && musicService.mediaPlayer.isPlaying()) {
                        int currentPosition = musicService.mediaPlayer.getCurrentPosition();
                        int seconds = 0;
                        int minute = 0;
                        int progress = 0;
                        // A zero duration or position skips the arithmetic and shows 0:0 with 0
                        // progress, which avoids dividing by zero.
                        if (currentPosition > 0 && musicService.mediaPlayer.getDuration() > 0) {
                            try {
                                // Multiplies before dividing so integer division keeps the
                                // percentage. For example, 90000 ms of 180000 ms gives 50, and the
                                // same position shows minute 1 and seconds 30, rendered as "1:30".
                                progress = musicService.mediaPlayer.getCurrentPosition() * 100 / musicService.mediaPlayer.getDuration();
                                minute = (musicService.mediaPlayer.getCurrentPosition() / 60000) % 60;
                                seconds = (musicService.mediaPlayer.getCurrentPosition() / 1000) % 60;
                            } catch (ArithmeticException e) {
                                e.printStackTrace();
                            }
                        }
                        // Seconds are not zero-padded, so 65000 ms shows as "1:5".
                        nowPlayingFragment.getEllaspsedDuration().setText(minute + ":" + seconds);
                        nowPlayingFragment.getSeekBar().setProgress(progress);
                        progressHandler.postDelayed(progressRunnable, 1000);
                    }
                }
            };

    }

private void loadSongsList(){
}

    /**
     * Installs the toolbar as the action bar with an up arrow; a tap on it reaches
     * onOptionsItemSelected, which routes it to onBackPressed.
     */
    private void initToolbar() {
        //toolbar
        toolbar = findViewById(R.id.toolbar_temp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Music Player");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * When the service has no current song or player, it starts the service with every stored song
     * and the index of the one flagged current, falling back to 0 when none is flagged; stored [A,
     * B, C] with B current sends position 1. Otherwise it toggles between pause and start on the
     * existing player.
     */
    public void playPause() { if(musicService.getCurrentSong()==null || musicService.mediaPlayer==null){
        Intent intent = new Intent(this, MusicService.class);
        int index=0;
        List<Song> storedSongs=Song.listAll(Song.class);
        for(int i=0; i<storedSongs.size();i++){
            if(storedSongs.get(i).isCurrent()){
                index=i;
                break;
            }
        }
        intent.putParcelableArrayListExtra("songsList", (ArrayList<Song>) storedSongs);
        intent.putExtra("position", index);
        // From API 26 (O) the service is started with startForegroundService; earlier versions use
        // startService.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            startForegroundService(intent);
        }
        else{
            startService(intent);
        }

    }
else if(musicService.mediaPlayer.isPlaying()) {
            musicService.pausePlayer();
        }
else{
            musicService.startPlayer();
        }
    }

    /**
     * Does nothing until the service is bound, so taps before onServiceConnected are dropped.
     */
    public void skipPrevious() {
        if(isMusicServiceBounded){
            musicService.loadPrevTrack();
        }
    }

    public void skipNext() {
       if(isMusicServiceBounded){
           musicService.loadNextTrack();
       }
    }

    /**
     * Corner radius is in pixels, so 10 px looks smaller on denser screens.
     */
    private RoundedBitmapDrawable getRoundedBitmap(Bitmap bitmap) {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        roundedBitmapDrawable.setCornerRadius(10f);
        roundedBitmapDrawable.setAntiAlias(true);
        return roundedBitmapDrawable;
    }


    /**
     * Sets both play/pause icons, mini bar and full pane, from the player's state, then always
     * refreshes metadata, including when the service is not bound.
     */
    private void updateUI() {
        if(isMusicServiceBounded&&musicService.mediaPlayer!=null) {
            if (musicService.mediaPlayer.isPlaying()) {
                nowPlayingToggle.setImageDrawable(getDrawable(R.drawable.ic_pause));
                nowPlayingFragment.getPlayPauseToggle().setImageDrawable(getDrawable(R.drawable.ic_pause));
            } else {
                nowPlayingToggle.setImageDrawable(getDrawable(R.drawable.ic_play_arrow));
                nowPlayingFragment.getPlayPauseToggle().setImageDrawable(getDrawable(R.drawable.ic_play_arrow));
            }
        }
        updateMetadata();
    }

    /**
     * Shows the playing song when the service has one. Otherwise it falls back to the database row
     * flagged isCurrent, and if no row is flagged it collapses the panel to height 0 to hide the
     * mini bar.
     */
    private void updateMetadata() {
        if (musicService.mediaPlayer != null && musicService.getCurrentSong() != null) {
            // A height of 68 dp makes the collapsed mini bar visible; it is converted to pixels
            // for the current density.
            slidingUpPanelLayout.setPanelHeight((int) Util.convertDpToPixel(68, getApplicationContext()));
            nowPlayingFragment.getSongName().setText(musicService.getCurrentSong().getTitle());
            nowPlayingName.setText(musicService.getCurrentSong().getTitle());
            nowPlayingArtist.setText(musicService.getCurrentSong().getArtist());
            nowPlayingFragment.getTotalDuration().setText(musicService.getCurrentSong().getDuration());
            nowPlayingFragment.getArtistName().setText(musicService.getCurrentSong().getArtist());
            // A song counts as downloaded when filesDir/songs/<simpleName>.mp3 exists;
            // downloadSong and getData test the same path.
            if (new File(getFilesDir() + "/songs/" + musicService.getCurrentSong().getSimpleName() + ".mp3").exists()) {
                nowPlayingFragment.getOfflineDownload().setImageResource(R.drawable.ic_file_download_green);
            } else {
                nowPlayingFragment.getOfflineDownload().setImageResource(R.drawable.ic_file_download);
            }
              // Album art comes from the bitmap the service keeps. When it is still null here, the
              // albumArtLoaded callback fills the same three views later.
              if(musicService.albumArtBitmap!=null) {
                  nowPlayingAlbumArt.setImageBitmap(musicService.albumArtBitmap);
                  nowPlayingFragment.getAlbumArt()
                          .setImageDrawable(getRoundedBitmap(musicService.albumArtBitmap));
                  // A blurred copy of the art fills the now-playing background, next to a rounded
                  // copy in the album art view.
                  GaussianBlur.with(this)
                          .size(100f)
                          .radius(10)
                          .put(musicService.albumArtBitmap,
                                  nowPlayingFragment.getBlurBackground());
              }

        } else {
            // No active playback: show the last song marked as current in the database
            String newCondition = NamingHelper.toSQLNameDefault("isCurrent") + "=?";
            // Matches rows whose isCurrent column holds 1; when several match, the first returned
            // row is shown.
            final String[] params = new String[]{"1"};
            List<Song> list = Song.find(Song.class, newCondition, params);
            if (list.size() > 0) {

                slidingUpPanelLayout.setPanelHeight((int) Util.convertDpToPixel(68, getApplicationContext()));
                lastPlayed=list.get(0);
                nowPlayingFragment.getSongName().setText(lastPlayed.getTitle());
                nowPlayingName.setText(lastPlayed.getTitle());
                nowPlayingArtist.setText(lastPlayed.getArtist());

                if (new File(getFilesDir() + "/songs/" + lastPlayed.getSimpleName() + ".mp3").exists()) {
                    nowPlayingFragment.getOfflineDownload().setImageResource(R.drawable.ic_file_download_green);
                } else {
                    nowPlayingFragment.getOfflineDownload().setImageResource(R.drawable.ic_file_download);
                }
                dbTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        nowPlayingAlbumArt.setImageBitmap(bitmap);
                        nowPlayingFragment.getAlbumArt()
                                .setImageDrawable(getRoundedBitmap(bitmap));
                        GaussianBlur.with(JukeboxActivity.this)
                                .size(100f)
                                .radius(10)
                                .put(bitmap,
                                        nowPlayingFragment.getBlurBackground());
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                // Art for the stored song is fetched asynchronously; onBitmapLoaded fills the same
                // views as the playing branch, and a failure leaves them unchanged.
                Defaults.getPicasso().load(lastPlayed.getAlbumArtUrl()).into(dbTarget);

            } else {
                // With no song playing and none stored as current, a height of 0 hides the mini
                // bar entirely.
                slidingUpPanelLayout.setPanelHeight(0);
            }
        }
    }

    /**
     * Passes the album through the fragment's arguments and adds the shared AlbumViewFragment
     * instance on the back stack. commitAllowingStateLoss lets the transaction go through after
     * state is saved instead of throwing.
     */
    public void openAlbum(Album album) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("album", album);
        albumViewFragment.setArguments(bundle);
        if (!albumViewFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, albumViewFragment, "AlbumViewFragment").addToBackStack("AlbumViewFragment").commitAllowingStateLoss();
        }
    }



    /**
     * Returns the live list, so callers see later clears and refills.
     */
    public ArrayList<Album> getAlbumList() {
        return albumList;
    }

    public ArrayList<Song> getSongsList() {
        return songsList;
    }

    /**
     * Back handling runs in priority order: close the playlist, then collapse an expanded panel,
     * then finish when only the two fragments from onCreate remain, else pop normally. After
     * opening an album the count is 3, so one back press pops the album and the next finishes.
     */
    @Override
    public void onBackPressed() {
        if (playlistFragment != null && playlistFragment.isVisible()) {
            // Removing the fragment and popping its entry together keeps the back stack count in
            // line with the fragments on screen.
            getSupportFragmentManager().beginTransaction().remove(playlistFragment).commit();
            getSupportFragmentManager().popBackStack();
        } else if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Registers the listener again whenever the activity pauses, provided the service reference is
     * set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(musicService!=null) {
            musicService.setPlaybackListener(playbackListener);
        }
    }

    /**
     * Binds on every start; BIND_AUTO_CREATE creates the service if it is not running, and
     * onServiceConnected completes the setup.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent= new Intent(this,MusicService.class);
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Progress callbacks are removed first so the runnable cannot touch fragment views after
        // destruction.
        progressHandler.removeCallbacks(progressRunnable);
        if(isMusicServiceBounded) {
            // The listener is detached before unbinding, so service callbacks no longer reach this
            // activity's views.
            musicService.removePlaybackListener();
            unbindService(mConnection);
            isMusicServiceBounded=false;
        }
        unregisterReceiver(connectivityChangeReceiver);
    }

    public MusicService getMusicService() {
        return musicService;
    }

    /**
     * Creates the playlist fragment on first use and stacks it over the now-playing container;
     * onBackPressed removes it.
     */
    public void togglePlaylist() {
        if (playlistFragment == null) {
            playlistFragment = new PlaylistFragment();
        }
        if (!playlistFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.now_playing_container, playlistFragment, "PlaylistFragment").addToBackStack("PlaylistFragment").commit();
        }
    }

    /**
     * Scans running services and compares class names, returning true on the first MusicService
     * match.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MusicService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Takes the playing song, or else the stored current one, and starts SongDownloaderService
     * with it. Id 0, a repeat of queuedSongId, and an already existing file each stop the request,
     * the last two with a toast.
     */
    public void downloadSong(){
        try {
       if(musicService.getCurrentSong()!=null){
            lastPlayed=musicService.getCurrentSong();
        }else{
            String newCondition = NamingHelper.toSQLNameDefault("isCurrent") + "=?";
            final String[] params = new String[]{"1"};
            List<Song> list = Song.find(Song.class, newCondition, params);
            if (list.size() > 0) {
                lastPlayed=list.get(0);
            }
        }
            if(lastPlayed.getSongId()!=0){
                if(queuedSongId!=lastPlayed.getSongId()) {
                    if(lastPlayed!=null) {
                        if (!new File(getFilesDir() + "/songs/" + lastPlayed.getSimpleName() + ".mp3").exists()) {
                            // The id is recorded before the service starts, so a quick second tap
                            // shows "Song already in queue." instead of starting another download.
                            queuedSongId = lastPlayed.getSongId();
                            Toast.makeText(getApplicationContext(), "Downloading", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(this, SongDownloaderService.class);
                            intent.putExtra("currentSong", lastPlayed);
                            startService(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Song already downloaded.", Toast.LENGTH_LONG).show();
                        }
                    }
        }
        else {
                    Toast.makeText(getApplicationContext(), "Song already in queue.", Toast.LENGTH_LONG).show();
}
            }
        }catch (NullPointerException e){

        }
}
    /**
     * Converts a 0–100 seek bar value to milliseconds: 25 on a 200000 ms track seeks to 50000. A
     * duration of 0 seeks to 0.
     */
    public void onSeekBarChanged(int progress) {
        int currentPosition = 0;
        if (musicService.mediaPlayer != null) {
            if (musicService.mediaPlayer.getDuration() > 0) {
                currentPosition = progress * musicService.mediaPlayer.getDuration() / 100;
            }
            musicService.mediaPlayer.seekTo(currentPosition);
        }
    }

    /**
     * Uses the same minute:seconds formatting as progressRunnable, so a manual seek updates the
     * elapsed label right away.
     */
    public void onTimechanged() {
        if (musicService.mediaPlayer != null && musicService.mediaPlayer.getDuration() > 0) {
            int currentPosition = musicService.mediaPlayer.getCurrentPosition();
            int minute = (currentPosition / 60000) % 60;
            int seconds = (currentPosition / 1000) % 60;
            nowPlayingFragment.getEllaspsedDuration().setText(minute + ":" + seconds);
        }
    }
    /**
     * The dialog is kept in alertDialog so the request callbacks can dismiss it; it is cancelable,
     * so the user can close it early.
     */
    private void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Fetching Songs. Please wait.");
        alertDialogBuilder.setCancelable(true);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Dismisses only a dialog that is still showing; an IllegalArgumentException from dismissing
     * is printed rather than thrown.
     */
    private void dialogDismiss() {
        try {
            if (alertDialog.isShowing())
                alertDialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    /**
     * POSTs for the full song list with Basic authorization, rebuilds songsList and albumList from
     * the JSON array, saves both to the database and refreshes the browse fragment.
     */
    private void getData() {
        showDialog();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "http://203.0.113.10/restserver/index.php/welcome/AllMp3ByUrl", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                dialogDismiss();
                // Lists are cleared only when the response has items, so an empty array keeps the
                // current songs and albums.
                if (response.length() > 0) {
                    songsList.clear();
                    albumList.clear();
                }
                int albumId=0;
                // Walks the array backwards. A new Album is made whenever mp3_folderid differs
                // from the previous item's, so consecutive items with one folder id yield one
                // album; albumId starts at 0, so the first item creates one unless its id is 0.
                for (int i = response.length()-1; i >= 0; i--) {
                    {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            Song song = new Song();
                            song.setSongId(Integer.parseInt(jsonObject.getString("mp3_id")));
                            song.setTitle(jsonObject.getString("mp3_title"));
                            song.setArtist(jsonObject.getString("mp3_artist"));
                            song.setDuration(jsonObject.getString("mp3_duration"));
                            song.setAlbumId(Integer.parseInt(jsonObject.getString("mp3_folderid")));
                            song.setFileUrl(jsonObject.getString("mp3_file_url"));
                            song.setAlbumArtUrl(jsonObject.getString("mp3_albumurl"));
                            // Marks songs whose MP3 already exists locally, which the offline
                            // branch later selects through isOffline.
                            if (new File(getFilesDir() + "/songs/" + song.getSimpleName() + ".mp3").exists()) {
                                song.setOffline(true);
                            }

                            songsList.add(song);
                           if( albumId!=Integer.parseInt(jsonObject.getString("mp3_folderid"))){
                               Album album= new Album(Integer.parseInt(jsonObject.getString("mp3_folderid")),jsonObject.getString("mp3_foldername"),jsonObject.getString("mp3_albumurl"), "1");
                                   albumList.add(album);
                               albumId=Integer.parseInt(jsonObject.getString("mp3_folderid"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if(songsList.size()>0)
                            Song.saveInTx(songsList);
                            if(albumList.size()>0) {
                                Album.saveInTx(albumList);
                            }
                        }
                    }

                }
                // Counts are set before the adapter refresh, so the browse list shows current
                // totals.
                setSongCounts();
                browseFragment.updateAdapter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
                // Detects timeouts by text, for example a TimeoutError, and shows a toast only for
                // those; every error is logged.
                if (error.toString().contains("Timeout")) {
                    Toast.makeText(getApplicationContext(), "slow internet connection", Toast.LENGTH_LONG).show();
                }
                Log.i("JukeboxLog", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                String auth = "Basic "
                        + Base64.encodeToString(("USERNAME" + ":" + "PASSWORD").getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);

                return headers;
            }
        };
        // The response is cached, and later identical requests may be served from that cache.
        jsonArrayRequest.setShouldCache(true);

        if (isRefesh) {
            // invalidate with fullExpire true marks the cached entry fully expired, so this
            // refresh goes to the network.
            VolleySingleton.getInstance(this).getRequestQueue().getCache().invalidate(jsonArrayRequest.getCacheKey(), true);
        }
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Callbacks from MusicService that keep the mini bar, the now-playing fragment and the
     * progress loop in step with playback.
     */
    PlaybackListener playbackListener = new PlaybackListener() {

        @Override
        public void onPlay() {
            nowPlayingToggle.setImageDrawable(getDrawable(R.drawable.ic_pause));
            if (nowPlayingFragment != null)
                nowPlayingFragment.onPlay();
            // Starts the progress loop one second after playback begins; the loop stops itself
            // when playing ends.
            progressHandler.postDelayed(progressRunnable, 1000);
        }

        @Override
        public void onPause() {
            nowPlayingToggle.setImageDrawable(getDrawable(R.drawable.ic_play_arrow));
            if (nowPlayingFragment != null)
                nowPlayingFragment.onPausePlayback();
            // Removes the pending tick so no update runs while paused.
            progressHandler.removeCallbacks(progressRunnable);
        }

        @Override
        public void onStop() {
            nowPlayingToggle.setImageDrawable(getDrawable(R.drawable.ic_play_arrow));
            if (nowPlayingFragment != null)
                nowPlayingFragment.onPausePlayback();
        }

        @Override
        public void onNext(int position) {
            if (playlistFragment != null) {
                playlistFragment.updatePlaylistPlayIndicator(position);
            }
        }

        @Override
        public void onPrevious(int position) {
            if (playlistFragment != null) {
                playlistFragment.updatePlaylistPlayIndicator(position);
            }
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onPreparing() {
            // Resets the buffered mark for the new track, then shows both prepare spinners and
            // hides the mini bar toggle until onPrepared.
            nowPlayingFragment.getSeekBar().setSecondaryProgress(0);
            updateUI();
            nowPlayingPrepareProgressBar.setVisibility(View.VISIBLE);
            nowPlayingFragment.getPrepareProgressBar().setVisibility(View.VISIBLE);
            nowPlayingToggle.setVisibility(View.INVISIBLE);
            if (nowPlayingFragment != null)
                nowPlayingFragment.onPreparing();
        }

        @Override
        public void onPrepared() {
            // Reverses onPreparing: both spinners hidden and the toggle shown again.
            nowPlayingPrepareProgressBar.setVisibility(View.GONE);
            nowPlayingFragment.getPrepareProgressBar().setVisibility(View.GONE);
            nowPlayingToggle.setVisibility(View.VISIBLE);
            if (nowPlayingFragment != null)
                nowPlayingFragment.onPrepared();
        }

        @Override
        public void albumArtLoaded(Bitmap bitmap) {
            nowPlayingAlbumArt.setImageBitmap(bitmap);
            nowPlayingFragment.getAlbumArt()
                    .setImageDrawable(getRoundedBitmap(bitmap));
            GaussianBlur.with(JukeboxActivity.this)
                    .size(100f)
                    .radius(10)
                    .put(bitmap,
                            nowPlayingFragment.getBlurBackground());
        }

        @Override
        public void onBufferingUpdate(int percent) {
            // Buffered percent is shown as secondary progress, on the same 0–100 scale
            // progressRunnable uses for the primary progress.
            nowPlayingFragment.getSeekBar().setSecondaryProgress(percent);

        }
    };

    ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
                  // The binder is cast to MusicService's own binder type, so this connection works
                  // only for that local service.
                  musicService = ((MusicService.MusicServiceBinder) rawBinder).getService();
        isMusicServiceBounded=true;
          // The listener is attached before updateUI, so any callback after this point reaches the
          // activity, and the screen starts in sync with the current player state.
          musicService.setPlaybackListener(playbackListener);
          updateUI();
        }

        public void onServiceDisconnected(ComponentName classname) {
            // Only the flag is cleared; musicService keeps the last reference.
            isMusicServiceBounded=false;
        }
    };

    public class ConnectivityChangeReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Any active network counts as connected; no check is made that it actually reaches
            // the server.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
            if (activeNetwork != null) { // connected to the internet
               isconnected=true;
                // getData shows a dialog and touches the fragments, so it is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                });
               }
            else {
                // Offline: show only downloaded songs and their albums
                String newCondition = NamingHelper.toSQLNameDefault("isOffline") + "=?";
                final String[] params = new String[]{"1"};
                List<Song> list = Song.find(Song.class, newCondition, params);
                Log.i("JukeboxLog", String.valueOf(list.size()));
                songsList.clear();
                songsList.addAll(list);
                 isconnected=false;
                 // Albums come from the database row matching each song's albumId, so an album
                 // appears offline only if an earlier online fetch saved it. A new album is added
                 // each time albumId changes from the previous song.
                 int lastAlbumId=0;
                 albumList.clear();
                 for(Song song:list){
                     if(lastAlbumId!=song.getAlbumId()) {
                         albumList.add(Album.find(Album.class, NamingHelper.toSQLNameDefault("albumId") + "=?", String.valueOf(song.getAlbumId())).get(0));
                         lastAlbumId = song.getAlbumId();
                     }
                 }
                 setSongCounts();
                   browseFragment.updateAdapter();

            }

        }

    }

    // each album's count is the number of its songs in the list: online all of them, offline the downloaded ones
    private void setSongCounts() {
        // Counts by a full scan of songsList for each album. Songs with album ids 3, 3 and 7 give
        // album 3 "2" and album 7 "1", stored as strings.
        for (Album album : albumList) {
            int count = 0;
            for (Song song : songsList) {
                if (song.getAlbumId() == album.getAlbumId()) count++;
            }
            album.setSongCount(String.valueOf(count));
        }
    }
}
