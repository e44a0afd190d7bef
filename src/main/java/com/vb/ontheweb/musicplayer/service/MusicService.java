/*
 * Plays a list of songs through one MediaPlayer inside a foreground service, showing a media-style
 * notification whose four buttons send action intents back to onStartCommand. A start without an
 * action sets up the sessions and player, takes the "songsList" and "position" extras, asks for
 * audio focus and then calls loadMediaPlayer. That method builds the notification, picks a network
 * URL or a decrypted local copy, and calls prepareAsync; onPrepared starts playback and
 * onCompletion advances to the next track. Bound clients reach the instance through
 * MusicServiceBinder and get PlaybackListener callbacks, while MessageEvent codes are also posted
 * on EventBus. Action intents use mediaPlayer and the notification builder, so a start without an
 * action must come first.
 */
package com.vb.ontheweb.musicplayer.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.Toast;

import com.orm.util.NamingHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vb.ontheweb.R;
import com.vb.ontheweb.musicplayer.MessageEvent;
import com.vb.ontheweb.musicplayer.PlaybackListener;
import com.vb.ontheweb.musicplayer.pojo.Album;
import com.vb.ontheweb.musicplayer.pojo.Song;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;
import com.vb.ontheweb.util.Defaults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;

/**
 * The service registers itself as the player's prepared, buffering and completion listener and as
 * the audio focus listener, so all of those callbacks arrive here.
 */
public class MusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Null until the first start without an action, and set back to null after release on close,
     * destroy or task removal.
     */
    public MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * These four strings are both sent by the notification's PendingIntents and matched in
     * onStartCommand, so each pair must stay identical.
     */
    private static final String ACTION_PREV = "player.music.com.musicplayer.PREV";
    private static final String ACTION_NEXT = "player.music.com.musicplayer.NEXT";
    private static final String ACTION_TOGGLE_PLAYBACK = "player.music.com.musicplayer.TOGGLE_PLAYBACK";
    private static final String ACTION_CLOSE = "player.music.com.musicplayer.CLOSE";
    private NotificationManager notificationManager;
    /**
     * Rebuilt on every track load; pausePlayer, startPlayer and the album art callback then change
     * it and re-post it under id 1.
     */
    private NotificationCompat.Builder mPlayerNotification;
    /**
     * Attached only to mMediaSessionCompat; apart from onPlay activating that session, every
     * override only defers to the superclass.
     */
    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            super.onPlay();
            mMediaSessionCompat.setActive(true);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            super.onPlayFromMediaId(mediaId, extras);
        }

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
        }
    };

    /**
     * Created by initMediaSession, and its token is the one handed to the browser service; the
     * notification style and metadata use mediaSession instead.
     */
    private MediaSessionCompat mMediaSessionCompat;

    /**
     * Returning null turns down every browse request, and onBind below returns the local binder
     * for every intent.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return null;
    }

    /**
     * Sends no result, so browsing yields no children.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    /**
     * The binder hands out this same instance, so the service is only usable by clients in the
     * same process.
     */
    MusicServiceBinder serviceBinder = new MusicServiceBinder();
    /**
     * Replaced as a whole by the "songsList" extra; position indexes into it.
     */
    private ArrayList<Song> songsList = new ArrayList<>();
    /**
     * loadPrevTrack and loadNextTrack move it by one, and only inside the list's bounds.
     */
    private int position = 0;
    PlaybackListener playbackListener;
    public static final String AES_ALGORITHM = "AES";
    public static final String AES_TRANSFORMATION = "AES/CTR/NoPadding";
    /**
     * Held in a field because Picasso keeps only a weak reference to targets, and an unreferenced
     * target could be collected before the art arrives.
     */
    private Target albumArtTarget;
    /**
     * Cleared at each track load and set once that track's art has loaded.
     */
    public Bitmap albumArtBitmap;
    private MediaSessionCompat mediaSession;
    /**
     * Plaintext copy of the current offline track; deleted when the next track loads and in
     * onDestroy.
     */
    private File decryptedFile;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    /**
     * Only the system managers are fetched here; the player and both sessions are created on the
     * first start without an action.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * Action intents come from the notification buttons. Any other start, including a null intent
     * after a sticky restart, runs setup and loading; missing extras leave the current list and
     * position as they are.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_TOGGLE_PLAYBACK:
                    // The toggle follows the player's actual state, so one button both pauses and
                    // resumes.
                    if (mediaPlayer.isPlaying()) {
                        pausePlayer();
                    } else {
                        startPlayer();
                    }
                    break;
                case ACTION_NEXT:
                    loadNextTrack();
                    break;
                case ACTION_PREV:
                    loadPrevTrack();
                    break;
                case ACTION_CLOSE:
                    stopPlayer();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopForeground(true);
                    stopSelf();
                    // Close releases the player and ends the service; a later start without an
                    // action creates a new player.
                    break;

            }
        } else {
            try {

                // mediaSession must exist before loading, because foregroundNoti writes metadata
                // to it and uses its token. initMediaPlayer keeps an existing player, so repeated
                // starts reuse it.
                if (mediaSession == null) setUpMediaSession();
                initMediaPlayer();
                if (mMediaSessionCompat == null) initMediaSession();

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (intent != null && intent.hasExtra("songsList")) {
                songsList = intent.getParcelableArrayListExtra("songsList");
            }
            if (intent != null && intent.hasExtra("position")) {
                position = intent.getIntExtra("position", 0);
            }

            //get focus
            int focusResult = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // The track loads only when focus is granted; otherwise the new list and position are
            // kept but nothing plays.
            if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                loadMediaPlayer();
            } else {
                Log.i("Robin", "Not able to grant audio focus");
            }
        }

        return START_STICKY;
    }

    /**
     * At position 0 it only shows a toast. From position 2 it moves to 1, reloads, and reports
     * onPrevious(1).
     */
    public void loadPrevTrack() {
        Log.i("Robin", "loadPrevTrack " + position + " : " + songsList.size());
        if (position > 0) {
            position--;
            loadMediaPlayer();
            if (playbackListener != null) {
                playbackListener.onPrevious(position);
            }
        } else {
            Toast.makeText(getApplicationContext(), "No previous tracks", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With 3 songs and position 1 it moves to 2 and reloads; at position 2, 2 + 1 < 3 fails and
     * only a toast is shown.
     */
    public void loadNextTrack() {
        Log.i("Robin", "loadNextTrack " + position + " : " + songsList.size());
        if (songsList != null) {
            if (position + 1 < songsList.size()) {
                position++;
                loadMediaPlayer();
                if (playbackListener != null) {
                    playbackListener.onNext(position);
                }
            } else {
                Toast.makeText(getApplicationContext(), "No more tracks", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the notification for the new position first, so the foreground notice already names
     * the track that is about to load.
     */
    private void loadMediaPlayer() {
        Log.i("Robin", "loadMediaPlayer");
        albumArtBitmap = null;
        foregroundNoti();
        try {
            if (songsList != null) {
                // reset returns the player to the idle state, the only state in which
                // setDataSource is allowed.
                mediaPlayer.reset();
                // the previous track's decrypted copy is not read once the player is reset
                if (decryptedFile != null) decryptedFile.delete();
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Any active network streams the song's URL; only when there is no active network
                // is the stored copy used.
                if (activeNetwork != null) {
                    mediaPlayer.setDataSource(songsList.get(position).getFileUrl());
                } else {
                    //play from internal storage
                    File file = new File( getFilesDir() + "/songs/" + getCurrentSong().getSimpleName() + ".mp3");
                    if (file.exists()) {
                        //decrypt the stored file into a temporary file and play that

                        FileInputStream in = new FileInputStream(file);
                        // CipherInputStream decrypts while the loop copies 1 KB at a time; read
                        // returns -1 at end of stream, which ends the loop.
                        CipherInputStream cin = new CipherInputStream(in, initializeCipher());
                        // The temp file is also marked deleteOnExit, but the service deletes it
                        // itself through decryptedFile.
                        final File tempfile = File.createTempFile("robin", "db");
                        tempfile.getParentFile().mkdirs();
                        tempfile.createNewFile();
                        tempfile.deleteOnExit();
                        FileOutputStream fos = new FileOutputStream(tempfile);
                        byte buf[] = new byte[1024];
                        int n = 0;
                        while ((n = cin.read(buf)) >= 0) {
                            fos.write(buf, 0, n);
                        }
                        fos.close();
                        cin.close();
                        // Remembered so the next load or onDestroy can delete it.
                        decryptedFile = tempfile;
                        mediaPlayer.setDataSource(tempfile.getPath());
                    } else {
                        //just load next track
                        loadNextTrack();
                        // Returning here avoids calling prepareAsync on a reset player that has no
                        // data source. On the last track loadNextTrack only shows a toast, so
                        // playback stops.
                        return;
                    }
                }


                // Returns at once; onPrepared starts playback once preparation finishes.
                mediaPlayer.prepareAsync();
                if (playbackListener != null) {
                    playbackListener.onPreparing();
                }
                // The flag is cleared on every song before being set on the current one, so at
                // most one song is marked current. A song is offline when its file exists, as in
                // JukeboxActivity; these copies may predate its download.
                for (Song song :
                        songsList) {
                    song.setCurrent(false);
                    song.setOffline(new File(getFilesDir() + "/songs/" + song.getSimpleName() + ".mp3").exists());
                }
                // All flags are written in one transaction; the current song's flag is set only
                // after that, because the loop had just cleared it, and is then saved on its own.
                Song.updateInTx(songsList);
                songsList.get(position).setCurrent(true);
                Song.update(songsList.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an AES cipher in CTR mode set up for decryption, with key and IV built from fixed
     * strings encoded as UTF-8. CTR needs no padding, so the decrypted output has the same length
     * as the stored file. If any of the listed exceptions is thrown, it prints the trace and
     * returns null.
     */
    private Cipher initializeCipher() {
        Cipher cipher = null;
        final byte[] ivBytes;
        String iv = "1234567890123456";
        try {
            ivBytes = iv.getBytes("UTF-8");
            String _key = "0123456789012345";
            final byte[] keyBytes = _key.getBytes("UTF-8");

            final SecretKeySpec key = new SecretKeySpec(keyBytes, AES_ALGORITHM);
            final IvParameterSpec ivParams = new IvParameterSpec(ivBytes);
            cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
        } catch (final NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException | InvalidAlgorithmParameterException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return cipher;
    }

    /**
     * Creates the player only once. The partial wake lock keeps the CPU running during playback
     * with the screen off.
     */
    private void initMediaPlayer() throws IOException {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    /**
     * Sets up the session that handles media buttons and transport controls through
     * mMediaSessionCallback, with button presses delivered as broadcasts to MediaButtonReceiver.
     */
    private void initMediaSession() {
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), "Tag", mediaButtonReceiver, null);

        mMediaSessionCompat.setCallback(mMediaSessionCallback);
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
        mMediaSessionCompat.setMediaButtonReceiver(mediaPendingIntent);
        // MediaBrowserServiceCompat allows the session token to be set only once. The session is
        // built on the first start without an action and kept until onDestroy.
        if (getSessionToken() == null) {
            setSessionToken(mMediaSessionCompat.getSessionToken());
        }

    }

    /**
     * Sets up the session whose token the notification style uses and whose metadata names the
     * current song; it is marked active right away.
     */
    private void setUpMediaSession() {
        mediaSession = new MediaSessionCompat(this, "debug tag");
        mediaSession.setActive(true);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

    }

    /**
     * On Android O and later a channel is needed, and creating one that already exists changes
     * nothing. Nothing is shown, and startForeground is not called, unless position is a valid
     * index.
     */
    private void foregroundNoti() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notification_now_playing", "Now Playing Notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            mPlayerNotification = new NotificationCompat.Builder(getApplicationContext(), channel.getId());
        } else {
            mPlayerNotification = new NotificationCompat.Builder(getApplicationContext());
        }

        if (songsList != null && position < songsList.size()) {

            mPlayerNotification.setOnlyAlertOnce(true);
            // the notification and lock screen controls show the playing song, its album where it is stored
            List<Album> albums = Album.find(Album.class, NamingHelper.toSQLNameDefault("albumId") + "=?", String.valueOf(songsList.get(position).getAlbumId()));
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songsList.get(position).getArtist())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albums.isEmpty() ? null : albums.get(0).getName())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, songsList.get(position).getTitle())
                    .build());
            Intent notificationIntent = new Intent(getApplicationContext(), JukeboxActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
            mPlayerNotification.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.getSessionToken())
                    .setShowActionsInCompactView(0, 1, 2, 3))
            ;
            // The actions are added as previous, toggle, next and close, so index 1 is the toggle
            // whose icon pausePlayer and startPlayer swap; compact view shows all four.
            mPlayerNotification.setContentIntent(pendingIntent)
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .setContentTitle(songsList.get(position).getTitle())
                    .setContentText(songsList.get(position).getArtist())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setShowWhen(false)
                    .setLargeIcon(getBitmapFromVectorDrawable(getApplicationContext(), R.drawable.ic_musical_note))
                    .addAction(R.drawable.ic_skip_previous, "prev", retreivePlaybackAction(ACTION_PREV))
                    .addAction(R.drawable.ic_play_arrow, "pause", retreivePlaybackAction(ACTION_TOGGLE_PLAYBACK))
                    .addAction(R.drawable.ic_skip_next, "next", retreivePlaybackAction(ACTION_NEXT))
                    .addAction(R.drawable.ic_close, "close", retreivePlaybackAction(ACTION_CLOSE));


            // Id 1 is the same id the later notify calls use, so those updates replace this
            // notification.
            startForeground(1, mPlayerNotification
                    .build());
            fetchAlbumArt();
        }
    }

    /**
     * Loads the art asynchronously. On success it stores the bitmap, informs the listener, posts
     * event 6 and re-posts the notification with the art as its large icon. On failure the musical
     * note icon stays.
     */
    private void fetchAlbumArt() {
        Log.i("Robin", "fetchAlbumArt");
        albumArtTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.i("Robin", "onBitmapLoaded");
                albumArtBitmap = bitmap;
                if (playbackListener != null) {
                    playbackListener.albumArtLoaded(bitmap);
                }
                EventBus.getDefault().post(new MessageEvent(6, null));
                mPlayerNotification.setLargeIcon(albumArtBitmap);
                notificationManager.notify(1, mPlayerNotification
                        .build());
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        if (songsList != null) {
            Defaults.getPicasso()
                    .load(songsList.get(position).getAlbumArtUrl())
                    .priority(Picasso.Priority.HIGH)
                    .into(albumArtTarget);
        }

    }

    /**
     * The explicit component sends the intent to this service's onStartCommand. Request code and
     * flags are the same for every action, but the actions differ, so each button gets its own
     * PendingIntent.
     */
    private PendingIntent retreivePlaybackAction(String which) {
        ComponentName component =
                new ComponentName(this, MusicService.class);
// Create an intent with the given action.
        Intent intent = new Intent(which);
        intent.setComponent(component);
// Build a PendingIntent for this action to pass to the Notification.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        return pendingIntent;
    }

    /**
     * Posts event 1, informs the listener, and then starts playback with no further user action.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        EventBus.getDefault().post(new MessageEvent(1, null));
        if (playbackListener != null) {
            playbackListener.onPrepared();
        }
        startPlayer();
    }

    /**
     * Forwards the buffered percentage, 0 to 100, to the listener and as the text of event 3.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (playbackListener != null) {
            playbackListener.onBufferingUpdate(percent);
        }
        EventBus.getDefault().post(new MessageEvent(3, String.valueOf(percent)));
    }


    /**
     * Stops and releases the player before deleting the decrypted copy and releasing both
     * sessions.
     */
    @Override
    public void onDestroy() {
        Log.i("Robin", "onDestroy");
        if (mediaPlayer != null) {
            stopPlayer();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (decryptedFile != null) decryptedFile.delete();
        if (mediaSession != null) mediaSession.release();
        if (mMediaSessionCompat != null) mMediaSessionCompat.release();
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Stops and releases the player when the app's task is removed; any exception raised here is
     * only printed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("Robin", "onTaskRemoved");
        try {
            if (mediaPlayer != null) {
                stopPlayer();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            stopForeground(true);
            super.onTaskRemoved(rootIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player moves on to the next track whether or not a listener is attached.
        if (mp != null) {
            if (playbackListener != null) {
                playbackListener.onComplete();
            }
            loadNextTrack();
        }
    }

    /**
     * Only a permanent or transient loss pauses. Regaining focus does not resume, and duck
     * requests are ignored.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_NONE:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausePlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pausePlayer();
                break;
            default:
                Log.e("Robin", "DEFAULT");
        }
    }

    /**
     * A NullPointerException is caught, which covers a player or notification builder that does
     * not exist yet. Paused, the notification is no longer ongoing and can be dismissed, and the
     * toggle shows the play icon.
     */
    public void pausePlayer() {
        try {

            if (playbackListener != null) {
                playbackListener.onPause();
            }

            mediaPlayer.pause();
            EventBus.getDefault().post(new MessageEvent(4, null));
            mPlayerNotification.setSmallIcon(R.drawable.ic_pause);
            mPlayerNotification.setOngoing(false);
            if (mPlayerNotification.mActions.size() != 0) {
                mPlayerNotification.mActions.get(1).icon = R.drawable.ic_play_arrow;
            }
            mPlayerNotification.setOngoing(false);
            notificationManager.notify(1, mPlayerNotification
                    .build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors pausePlayer: posts event 5, makes the notification ongoing, and shows the pause icon
     * on the toggle.
     */
    public void startPlayer() {
        if (playbackListener != null) {
            playbackListener.onPlay();
        }
        mediaPlayer.start();
        EventBus.getDefault().post(new MessageEvent(5, null));
        mPlayerNotification.setSmallIcon(R.drawable.ic_play_arrow);
        mPlayerNotification.setOngoing(true);
        if (mPlayerNotification.mActions.size() != 0) {
            mPlayerNotification.mActions.get(1).icon = R.drawable.ic_pause;
        }
        mPlayerNotification.setOngoing(true);
        notificationManager.notify(1, mPlayerNotification
                .build());

    }

    /**
     * A stopped player must be reset before it is reused, and loadMediaPlayer does that. Focus is
     * abandoned here, so the next start without an action requests it again.
     */
    public void stopPlayer() {
        mediaPlayer.stop();
        stopForeground(true);
        audioManager.abandonAudioFocus(this);
        if (playbackListener != null) {
            playbackListener.onStop();
        }
    }

    /**
     * Only one listener is kept; setting a new one replaces the old one.
     */
    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void removePlaybackListener() {
        this.playbackListener = null;
    }

    /**
     * Returns the service's own list, so changes made by the caller affect playback.
     */
    public ArrayList<Song> getSongsList() {
        return songsList;
    }

    /**
     * Returns null only when the list is empty; otherwise it returns the song at position.
     */
    @Nullable
    public Song getCurrentSong() {
        if (songsList != null && !songsList.isEmpty()) {
            return songsList.get(position);
        }
        return null;
    }

    public class MusicServiceBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto a new ARGB bitmap. The drawable is wrapped and
     * mutated first, so setting its bounds leaves the shared drawable state untouched.
     */
    public Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        drawable = (DrawableCompat.wrap(drawable)).mutate();

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Returns true when a service with this class's full name appears among the running services
     * that the system reports.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.d("casey1990", service.service.getClassName());
            if ("com.vb.ontheweb.musicplayer.service.MusicService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
