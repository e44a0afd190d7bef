/*
 * Plays a downloaded video from app storage, decrypting it as it is read and, unless it is a song,
 * adding an English WebVTT subtitle track. onCreate binds the player view and records the intent
 * extras. Each onStart builds a fresh player through initPlayer and then calls playVideo with the
 * intent extras, while onStop releases that player, so a usable player exists only between onStart
 * and onStop. initPlayer fills the shared fields (cipher, encrypted data source factory, bandwidth
 * meter, extractors factory) that playVideo reads, and onResume and onPause only switch
 * playWhenReady on the current player.
 */
package com.vb.ontheweb.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.vb.ontheweb.R;
import com.vb.ontheweb.util.EncryptedFileDataSourceFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class OfflineVideoPlayerActivity extends AppCompatActivity {
    SimpleExoPlayerView exoPlayerView;
    SimpleExoPlayer exoPlayer;
    /**
     * Key, IV and cipher are built together in initPlayer and handed as a set to the encrypted
     * data source factory.
     */
    private SecretKeySpec mSecretKeySpec;
    private IvParameterSpec mIvParameterSpec;
    private Cipher mCipher;
    /**
     * Set from the intent only when "mFileName" is present, and written to the saved-state bundle
     * under the same keys.
     */
    private String mfilename;
    private String videoType;
    /**
     * Rebuilt on every initPlayer call; playVideo uses it for the video file only, while the
     * subtitle file goes through a plain DefaultDataSourceFactory.
     */
    private EncryptedFileDataSourceFactory mediaDataSourceFactory;
    private DefaultBandwidthMeter bandwidthMeter;
    private DefaultExtractorsFactory extractorsFactory;
    private String title;
    /**
     * Read back in onCreate from the bundle that onSaveInstanceState fills, using the same three
     * keys.
     */
    String tempfile, tempVideoType, temptitle;
    ImageButton pause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline_video_player);

        exoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exoplayer);
        // initPlayer replaces this with a newly created player and attaches that one to the view.
        exoPlayer = exoPlayerView.getPlayer();
        // Keeps the display on while this window is shown, so the screen does not time out during
        // playback.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getIntent().hasExtra("mFileName")) {
           mfilename = getIntent().getStringExtra("mFileName");
            videoType = getIntent().getStringExtra("VideoName");
            title = getIntent().getStringExtra("Title");
        }


        if (savedInstanceState != null) {
            tempfile = savedInstanceState.getString("mFileName");
            tempVideoType = savedInstanceState.getString("VideoName");
            temptitle = savedInstanceState.getString("Title");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mFileName", mfilename);
        outState.putString("VideoName", videoType);
        outState.putString("Title", title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initPlayer must run first, because playVideo uses exoPlayer, mediaDataSourceFactory,
        // bandwidthMeter and extractorsFactory as set there. The extras come from the launching
        // intent each time, so after a stop and restart the same file plays again on a new player
        // from its beginning.
        initPlayer();
        playVideo(getIntent().getStringExtra("mFileName"),getIntent().getStringExtra("VideoName"),getIntent().getStringExtra("Title"));
    }

    //Initializing player and encryption
    private void initPlayer() {

        byte[] iv = new byte[16];
        byte[] key = new byte[16];

        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run. AES in CTR mode needs the IV to be 16 bytes.
            iv = "1234567890123456".getBytes("UTF-8");
            key = "KEY_PLACEHOLDER_".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mSecretKeySpec = new SecretKeySpec(key, "AES");
        mIvParameterSpec = new IvParameterSpec(iv);
        try {
            // CTR runs AES as a stream cipher, so no padding is used and each decrypted byte sits
            // at the same offset as in the stored file.
            mCipher = Cipher.getInstance("AES/CTR/NoPadding");

            mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exoPlayerView.requestFocus();
        exoPlayerView.setUseController(true);

        bandwidthMeter = new DefaultBandwidthMeter();
        // The same bandwidth meter goes to this factory, to the adaptive track selector below and
        // to the subtitle data source factory in playVideo.
        mediaDataSourceFactory = new EncryptedFileDataSourceFactory(mCipher, mSecretKeySpec, mIvParameterSpec, bandwidthMeter);
        TrackSelection.Factory videoTrackSeletionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // A new player on every call. onStop releases the previous one, so creation and release
        // stay paired through onStart and onStop.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSeletionFactory));
        exoPlayerView.setPlayer(exoPlayer);
        exoPlayer.setPlayWhenReady(true);
        extractorsFactory = new DefaultExtractorsFactory();
        // Only onPlayerStateChanged does any work: it logs each of the four playback states under
        // the "AppLog" tag. The other callbacks are empty.
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Log.i("AppLog", "STATE_BUFFERING");
                        break;
                    case Player.STATE_IDLE:
                        Log.i("AppLog", "STATE_IDLE");
                        break;
                    case Player.STATE_ENDED:
                        Log.i("AppLog", "STATE_ENDED");
                        break;
                    case Player.STATE_READY:
                        Log.i("AppLog", "STATE_READY");
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

        });

        // Both buttons are looked up inside the player view, so the player view's layout must
        // contain these ids for the caption listener to be attached.
        final ImageButton caption = (ImageButton) exoPlayerView.findViewById((R.id.caption));
        pause=(ImageButton)exoPlayerView.findViewById(R.id.exo_pause);
        caption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon follows the state: hiding the subtitles shows ic_closed_caption_white,
                // and showing them shows ic_closed_caption.
                if (exoPlayerView.getSubtitleView().getVisibility() == View.VISIBLE) {
                    exoPlayerView.getSubtitleView().setVisibility(View.GONE);
                    caption.setImageResource(R.drawable.ic_closed_caption_white);
                }else {
                    exoPlayerView.getSubtitleView().setVisibility(View.VISIBLE);
                    caption.setImageResource(R.drawable.ic_closed_caption);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onStart, so this is the player that the last onStart created.
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart makes a new player
        exoPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses. The player is kept until onStop releases it.
        exoPlayer.setPlayWhenReady(false);
    }

    //Playing video, with closed captions unless it is a song
    void playVideo(String localFile, String videoType, String title) {

        // Stops whatever the player was doing before the new source is prepared.
        exoPlayer.stop();
        TextView episode=(TextView)findViewById(R.id.episode_title);
        episode.setText(title);
        MergingMediaSource finalSource;
        MergingMediaSource subSource;
        File file = new File(getFilesDir(), localFile);
        Uri videoUri = Uri.fromFile(file);
        // The subtitle file has the same name as the video, inside a subtitles folder: for
        // localFile "a.mp4" the video is files/a.mp4 and the subtitle is files/subtitles/a.mp4.
        String subtitlePath=getFilesDir()+"/subtitles/"+localFile;
        File subfile = new File(subtitlePath);
        Uri subtileUri = Uri.fromFile(subfile);
        // Subtitles are read unencrypted through this plain factory. Only the video source uses
        // the decrypting factory.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);
        ExtractorMediaSource videoSource = new ExtractorMediaSource(videoUri, mediaDataSourceFactory, extractorsFactory, null, null);
        // Declared as English WebVTT. C.TIME_UNSET leaves its duration unknown.
        final SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource(subtileUri, dataSourceFactory,
                Format.createTextSampleFormat(null, MimeTypes.TEXT_VTT, Format.NO_VALUE, "en"), C.TIME_UNSET);
        subSource = new MergingMediaSource(subtitleSource);
        // A MergingMediaSource plays its sources in parallel, so the subtitle becomes an extra
        // text track on the video. When videoType is "Song", only the video is used. videoType
        // must be non-null here, because equals is called on it.
        if (videoType.equals("Song")) {
            finalSource = new MergingMediaSource(videoSource);
        } else {
            finalSource = new MergingMediaSource(videoSource, subSource);
        }
        exoPlayer.prepare(finalSource);
        exoPlayer.setPlayWhenReady(true);
    }

}
