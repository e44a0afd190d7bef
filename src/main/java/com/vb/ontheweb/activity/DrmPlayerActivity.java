/*
 * Hosts a DRM-capable video player next to a list of videos that can be streamed, downloaded for
 * offline use, paused, resumed or deleted. onCreate sets up the offline catalog, the custom media
 * controls and the list adapter through initPlayer. onStart registers the connectivity and
 * download listeners and fetches a playlist over HTTP; the parsed videos, or the completed
 * downloads when offline, fill the list. Row actions arrive through videoListListener: playing
 * replaces the view's content and rebinds the 10-second seek buttons, while downloading asks the
 * catalog for formats, lets the user pick a 270p or 360p rendition, requests a rental license and
 * starts the download. Download and license events flow back into the adapter, and player events
 * drive fade animations of the toolbar and play/pause overlay, gated by a shared buffering flag.
 */
package com.vb.ontheweb.activity;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brightcove.player.edge.OfflineCatalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.edge.VideoParser;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.MediaFormat;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.ConnectivityMonitor;
import com.brightcove.player.network.DownloadStatus;
import com.brightcove.player.offline.MediaDownloadable;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.vb.ontheweb.R;
import com.vb.ontheweb.adapter.VerticalEpisodeAdapter;
import com.vb.ontheweb.adapter.VideoListAdapter;
import com.vb.ontheweb.interfaces.VideoListListener;
import com.vb.ontheweb.pojo.DownloadQuality;
import com.vb.ontheweb.pojo.PlaylistModel;
import com.vb.ontheweb.pojo.TrailersANDSongs;
import com.vb.ontheweb.pojo.VideoData;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.BrightcoveDownloadUtil;
import com.vb.ontheweb.util.Util;
import com.vb.ontheweb.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DrmPlayerActivity extends BrightcovePlayer {

    /**
     * Fallback rental play duration, used by downloadVideo when a video reports a duration of 0:
     * 48 h × 3,600,000 ms = 172,800,000 ms.
     */
    private static long DEFAULT_RENTAL_PLAY_DURATION = TimeUnit.HOURS.toMillis(48);
    /**
     * Taken from the video view and handed to both the offline catalog and the playlist JSON
     * parser, so their events travel on the player's own emitter.
     */
    EventEmitter eventEmitter;
    /**
     * Created in initPlayer during onCreate, so it already exists when onStart attaches the
     * download listener to it.
     */
    private OfflineCatalog catalog;
    private ConnectivityMonitor connectivityMonitor;
    private RecyclerView videoListView;
    private List<Video> videoList;
    private boolean isPaided;
    PlaylistModel playlist1 = PlaylistModel.byId("5762192413001", "Offline Playback List");
    private Context mContext = this;
    private VideoListAdapter videoListAdapter;
    /**
     * Static, so one value is shared by every instance of this activity in the process.
     * BUFFERING_STARTED sets it and BUFFERING_COMPLETED clears it; the control handlers read it to
     * leave the play/pause overlay alone while buffering.
     */
    private static boolean isBuffering;
    /**
     * Looked up in initButtons. onConfigurationChanged swaps its icon between the enter and exit
     * full-screen drawables.
     */
    ImageView full_screen;
    private Toolbar toolbar;
    /**
     * Built in prepareAnimation and shared by the toolbar and the play/pause overlay.
     */
    private AlphaAnimation fadeIn, fadeOutOffset, fadeOut;
    /**
     * Assigned in initButtons, which initPlayer reaches through initMediaController before it
     * calls initView, so initView's click listener has a view to attach to.
     */
    private ImageView playPause;
    private String thumnail_string;
    private List<com.vb.ontheweb.pojo.Video> videos = new ArrayList<>();
    /**
     * rewindButton and forwardButton are found in initButtons; their click listeners are attached
     * only later, by onRewind and onForward.
     */
    private Button rewindButton, forwardButton,qualityButton;
    private String src;
    private JsonArray srcJsonArray;
    private TrailersANDSongs[] songs;
    private AudioManager audioManager = null;
    private String showcaseVideoId;
    /**
     * Starts as VIDEO_NOT_STARTED; the completion listener in initBrightcoveView moves it to
     * VIDEO_COMPLETED.
     */
    private VideoState videoState = VideoState.VIDEO_NOT_STARTED;
    private List<VideoData> videolist = new ArrayList<>();
    private JsonParser jsonParser = new JsonParser();
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;
    private NotificationCompat.Builder mBuilder;
    private ArrayList<String> playlistVideo = new ArrayList<>();
    /**
     * One bundle is reused by every playVideo format callback, so each call overwrites the
     * VIDEO_RENDITIONS entry left by the previous one.
     */
    Bundle filteredBundle = new Bundle();
    private NotificationCompat.Builder groupBuilder;
    /**
     * Stays null until getShowcaseVideo's response has been parsed; updateVideoList reads it only
     * from inside that response handler.
     */
    Playlist playlist;
    String posterSeriesId;
    BaseViewHolder baseViewHolder;
    VerticalEpisodeAdapter verticalEpisodeAdapter3;




    /**
     * The layout must be set before initPlayer runs, because every view lookup in it depends on
     * this content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_drm_player);



        initPlayer();

    }



    /**
     * Pairs with onPause, which removes both listeners only when the activity is finishing. The
     * playlist is requested again on every start, which rebuilds the list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ConnectivityMonitor.getInstance(this).addListener(connectivityListener);
        catalog.addDownloadEventListener(downloadEventListener);
        getShowcaseVideo();
    }

    /**
     * Order matters here. The emitter is needed to build the catalog. initMediaController runs
     * initButtons, which assigns playPause before initView uses it. prepareAnimation creates the
     * fades before initBrightcoveView registers the handlers that start them.
     */
    private void initPlayer() {
        connectivityMonitor = ConnectivityMonitor.getInstance(this);
        videoListView  = ViewUtil.findView(this, R.id.video_list_view);
        brightcoveVideoView = ViewUtil.findView(this, R.id.brightcove_video_view_player);
        eventEmitter = brightcoveVideoView.getEventEmitter();
        // The same policy string resource is reused by getAuthToken for the playlist request
        // header.
        catalog = new OfflineCatalog(this, eventEmitter, getString(R.string.account), getString(R.string.policy));

        // Allow Downloads over mobile Network
        catalog.setMobileDownloadAllowed(true);
        // Disallow Downloads over Metered Network
        catalog.setMeteredDownloadAllowed(false);
        // Disallow Downloads over Roaming
        catalog.setRoamingDownloadAllowed(false);

        initMediaController(brightcoveVideoView);

        // videoListListener is a field initialiser and runs when the activity object is
        // constructed, before onCreate, so the adapter receives a non-null listener whose
        // callbacks reach this activity.
        videoListAdapter = new VideoListAdapter(catalog, videoListListener,mContext);
        // Same view id as videoListView, so the adapter is set on the RecyclerView whose
        // visibility onVideoListUpdated toggles.
        RecyclerView videoRecyclerView= ViewUtil.findView(this, R.id.video_list_view);
        videoRecyclerView.setAdapter(videoListAdapter);
        initView();
        prepareAnimation();
        initBrightcoveView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Listener removal happens only when the activity is finishing; a pause that is not followed
     * by finishing keeps both listeners attached.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            ConnectivityMonitor.getInstance(this).removeListener(connectivityListener);
            catalog.removeDownloadEventListener(downloadEventListener);
        }
    }

    /**
     * Keeps full-screen state in step with orientation and emits only when the state actually
     * differs. Rotating to landscape while already full screen, or to portrait while already
     * windowed, does nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if(!brightcoveVideoView.isFullScreen()) {
                brightcoveVideoView.getEventEmitter().emit(EventType.ENTER_FULL_SCREEN);
                full_screen.setImageResource(R.drawable.exo_controls_fullscreen_exit);
            }
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if(brightcoveVideoView.isFullScreen()){
                full_screen.setImageResource(R.drawable.exo_controls_fullscreen_enter);
                brightcoveVideoView.getEventEmitter().emit(EventType.EXIT_FULL_SCREEN);
            }
        }
    }

    /**
     * Also runs again on CONFIGURATION_CHANGED, right after initButtons has reassigned playPause,
     * so the new overlay view gets the listener.
     */
    private void initView() {
        brightcoveVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view_player);
        // Taps on the overlay image are forwarded to the media controller's play button through
        // performClick, so the controller's own play/pause toggle decides the outcome.
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Button playPauseButton = (Button) findViewById(R.id.play);
                playPauseButton.performClick();

            }
        });
    }


    /**
     * Registers handlers on the player's emitter that animate the toolbar and play/pause overlay
     * and swap the overlay icon, all guarded by isBuffering.
     */
    private void initBrightcoveView() {
        eventEmitter = brightcoveVideoView.getEventEmitter();
        brightcoveVideoView.getEventEmitter().emit(EventType.HIDE_MEDIA_CONTROLS);
        brightcoveVideoView.getEventEmitter().emit(EventType.SHOW_MEDIA_CONTROLS);

        brightcoveVideoView.getEventEmitter().on(EventType.HIDE_MEDIA_CONTROLS, new EventListener() {
            @Override
            public void processEvent(Event event) {

                // The toolbar fades out regardless of buffering; the overlay is skipped while
                // buffering so that BUFFERING_COMPLETED alone decides when it reappears.
                toolbar.startAnimation(fadeOut);
                if (!isBuffering)
                    playPause.startAnimation(fadeOut);

            }
        });

        brightcoveVideoView.getEventEmitter().on(EventType.SHOW_MEDIA_CONTROLS, new EventListener() {
            @Override
            public void processEvent(Event event) {

                // The second startAnimation replaces the first on the same view. The visible
                // result is full opacity for the 3,000 ms start offset, followed by a 300 ms fade
                // to transparent.
                toolbar.startAnimation(fadeIn);
                toolbar.startAnimation(fadeOutOffset);
                if (!isBuffering) {
                    playPause.startAnimation(fadeIn);
                    playPause.startAnimation(fadeOutOffset);
                }

            }

        });

        // Shows the pause icon once playback starts, unless buffering is in progress.
        brightcoveVideoView.getEventEmitter().on(EventType.DID_PLAY, new EventListener() {
            @Override
            public void processEvent(Event event) {

                if (!isBuffering) {
                    playPause.setImageResource(R.drawable.ic_pause_white_24px);
                }
            }
        });

        // Entering full screen briefly shows the toolbar and then lets it fade out after the
        // offset.
        brightcoveVideoView.getEventEmitter().on(EventType.ENTER_FULL_SCREEN, new EventListener() {
            @Override
            public void processEvent(Event event) {

                toolbar.startAnimation(fadeIn);
                toolbar.startAnimation(fadeOutOffset);
                Log.d("Player84612387463","full screen");


            }
        });


        // Exiting full screen uses the same show-then-fade sequence as entering.
        brightcoveVideoView.getEventEmitter().on(EventType.EXIT_FULL_SCREEN, new EventListener() {
            @Override
            public void processEvent(Event event) {

                toolbar.startAnimation(fadeIn);
                toolbar.startAnimation(fadeOutOffset);
                Log.d("Player84612387463","Exit screen");

            }
        });

        // Switches the overlay back to the play icon on pause, again skipped while buffering.
        brightcoveVideoView.getEventEmitter().on(EventType.DID_PAUSE, new EventListener() {
            @Override
            public void processEvent(Event event) {

                Log.i("PlayerEvents", "EventType.DID_PAUSE");
                if (!isBuffering) {
                    playPause.setImageResource(R.drawable.ic_play_arrow_white_24px);
                }
            }
        });

        // clearAnimation stops any fade in progress on the overlay, so no control animation runs
        // on it while the flag is set.
        brightcoveVideoView.getEventEmitter().on(EventType.BUFFERING_STARTED, new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.i("PlayerEvents", "EventType.BUFFERING_STARTED");
                isBuffering = true;
                playPause.clearAnimation();

            }
        });

        // Clears the flag, cancels any pending fade and forces the overlay visible, because a
        // fillAfter fade could have left it at zero alpha.
        brightcoveVideoView.getEventEmitter().on(EventType.BUFFERING_COMPLETED, new EventListener() {
            @Override
            public void processEvent(Event event) {

                Log.i("PlayerEvents", "EventType.BUFFERING_COMPLETED");
                isBuffering = false;
                playPause.clearAnimation();
                playPause.setVisibility(View.VISIBLE);
            }
        });

        // The completion callback only records that playback ended; it changes no views.
        brightcoveVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoState=VideoState.VIDEO_COMPLETED;
            }
        });


    }

    /**
     * Installs the player_media_control layout as the controller. initButtons must follow
     * setMediaController because the buttons it looks up live inside that layout.
     */
    public void initMediaController(final BaseVideoView brightcoveVideoView) {
        BrightcoveMediaController mediaController = new BrightcoveMediaController(brightcoveVideoView, R.layout.player_media_control);
        brightcoveVideoView.setMediaController(mediaController);
        initButtons(brightcoveVideoView);

        // Hook up the buttons again whenever the configuration changes.
        brightcoveVideoView.getEventEmitter().on(EventType.CONFIGURATION_CHANGED, new EventListener() {
            @Override
            public void processEvent(Event e) {
                initButtons(brightcoveVideoView);
                initView();
                // The seek buttons are rebound only when a video is loaded, since onForward needs
                // that video's duration.
                if (brightcoveVideoView.getCurrentVideo() != null) {
                    onRewind(brightcoveVideoView);
                    onForward(brightcoveVideoView.getCurrentVideo(), brightcoveVideoView);
                }
            }
        });
    }

    /**
     * Every lookup goes through the video view or activity after the controller layout is
     * installed. The volume button toggles a vertical seek bar bound to the music stream.
     */
    private void initButtons(BaseVideoView brightcoveVideoView) {
        Button volumeButton = (Button) brightcoveVideoView.findViewById(R.id.volume);
        SeekBar seekBar = ((SeekBar) findViewById(R.id.seek_bar));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.media_control_layout);
        playPause = (ImageView) brightcoveVideoView.findViewById(R.id.playPause);
        toolbar = (Toolbar) brightcoveVideoView.findViewById(R.id.activity_player_toolbar);
        full_screen = (ImageView) brightcoveVideoView.findViewById(R.id.full_screen);
        Button toEpisodesBtn = (Button) brightcoveVideoView.findViewById(R.id.offlineSecondary);
        final VerticalSeekBarWrapper verticalSeekBarWrapper = (VerticalSeekBarWrapper) brightcoveVideoView.findViewById(R.id.seekVolumeControl);
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the bar sets its range from 0 to the music stream's maximum volume and
                // its position to the current volume. For example, with a maximum of 15 and a
                // current volume of 7, the bar sits at 7 of 15.
                if (verticalSeekBarWrapper.getVisibility() == View.GONE) {
                    verticalSeekBarWrapper.setVisibility(View.VISIBLE);
                    try {
                        VerticalSeekBar volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumeSeekBar);
                        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Flag 0 changes the volume without showing the system volume UI;
                                // progress maps one-to-one onto stream volume steps.
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);


                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    verticalSeekBarWrapper.setVisibility(View.GONE);
                }


            }
        });


        // Both buttons must be assigned before onRewind or onForward runs, because those methods
        // only attach click listeners to these fields.
        rewindButton = (Button) brightcoveVideoView.findViewById(R.id.rewind);
        forwardButton = (Button)brightcoveVideoView.findViewById(R.id.fast_forward);
    }

    /**
     * Binds the rewind button to seek back 10,000 ms, with a floor of 0. At 25,000 ms it seeks to
     * 15,000; at 7,000 ms, or exactly 10,000 ms, it seeks to 0.
     */
    public void onRewind(final BaseVideoView brightcoveVideoView) {
        rewindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (brightcoveVideoView.getCurrentPosition() > 10 * 1000) {
                    brightcoveVideoView.seekTo(brightcoveVideoView.getCurrentPosition() - 10 * 1000);
                } else {
                    brightcoveVideoView.seekTo(0);
                }

            }
        });
    }

    /**
     * Captures the given video for its duration, so the method is called again whenever the
     * playing video changes. With a duration of 600,000 ms, a position of 595,000 (at least
     * 590,000) seeks to 600,000, while 100,000 seeks to 110,000.
     */
    public void onForward(final Video video, final BaseVideoView brightcoveVideoView) {
        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (brightcoveVideoView.getCurrentPosition() >= video.getDuration() - 10 * 1000) {
                    brightcoveVideoView.seekTo(video.getDuration());
                } else {
                    brightcoveVideoView.seekTo(brightcoveVideoView.getCurrentPosition() + 10 * 1000);
                }
            }
        });
    }



    /**
     * Converts each format into a DownloadQuality and shows a dialog whose entries are the heights
     * followed by "p".
     */
    private int[] showVideoQualityDialog(final ArrayList<MediaFormat> qualities) {
        List<DownloadQuality> downloadQualities = new ArrayList<>();
        final int[] bitrate = new int[1];
        for (int i = 0; i < qualities.size(); i++) {

            if (qualities != null) {
                DownloadQuality downloadQuality = new DownloadQuality();
                downloadQuality.setWidth(qualities.get(i).width);
                downloadQuality.setHeight(qualities.get(i).height);
                downloadQuality.setBitrate(qualities.get(i).bitrate);
                downloadQuality.setSize(qualities.get(i).maxInputSize);
                downloadQualities.add(downloadQuality);
            }

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_download);
        builder.setTitle("Select Quality");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                R.layout.quality_select_dialog_item);
        Log.d("PlayerSources","video_size" + qualities.size()+"========" + qualities );
        Log.d("PlayerSources","video_size1" + String.valueOf(qualities.get(0).durationUs));
        Log.d("PlayerSources","video_size2" + String.valueOf(qualities.get(1).durationUs));
        for (DownloadQuality quality : downloadQualities) {
            arrayAdapter.add(quality.getHeight()+"p");
        }
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bitrate[0] = downloadQualities.get(which).getBitrate();
            }
        });


        // show() does not block, so the array returned below still holds 0 until the user taps an
        // entry, at which point the click handler writes that entry's bitrate into slot 0.
        builder.show();
        Log.d("PlayerSources", "video-return source" + bitrate.toString());

        return bitrate;
    }






    /**
     * Clears the adapter first, then fills it from the fetched playlist when connected, or from
     * the completed downloads when offline.
     */
    private void updateVideoList() {

        videoListAdapter.setVideoList(null);

        if (connectivityMonitor.isConnected()) {
            videoListAdapter.setVideoList(playlist.getVideos());
            // The toast shows how many playlist videos were loaded, for example "Videos.....12".
            Toast.makeText(mContext, "Videos....." + playlist.getVideos().size(), Toast.LENGTH_LONG).show();
            onVideoListUpdated(false);
        } else {
            List<Video> list = catalog.findAllVideoDownload(DownloadStatus.STATUS_COMPLETE);
            videoListAdapter.setVideoList(list);
            onVideoListUpdated(false);
        }

    }


    /**
     * Hides the list when the adapter has no items and shows it otherwise.
     */
    private void onVideoListUpdated(boolean reset) {

        if (videoListAdapter.getItemCount() == 0) {
            videoListView.setVisibility(View.GONE);
        } else {
            videoListView.setVisibility(View.VISIBLE);
        }

    }




    /**
     * The format query is asynchronous, and playback below starts without waiting for it. The
     * listener only prepares filteredBundle and the bitrate on the played video's downloadable; a
     * download picked from the list sets its own.
     */
    private void playVideo(@NonNull final Video video) {

        // create bundle for filter videoRendations and audioLanguages
        catalog.getMediaFormatTracksAvailable(video, new MediaDownloadable.MediaFormatListener() {
            // Runs later than the playback started below. Only the video renditions are used; the
            // audio, role and caption lists are read but not put into the bundle.
            @Override
            public void onResult(final MediaDownloadable mediaDownloadable, Bundle mediaFormats) {

                final ArrayList<MediaFormat> videoRenditions = mediaFormats.getParcelableArrayList(MediaDownloadable.VIDEO_RENDITIONS);

                final ArrayList<MediaFormat> audioTracksAvailable = mediaFormats.getParcelableArrayList(MediaDownloadable.AUDIO_LANGUAGES);

                final ArrayList<String> audioTracksRolesAvailable = mediaFormats.getStringArrayList(MediaDownloadable.AUDIO_LANGUAGE_ROLES);

                final ArrayList<MediaFormat> captionsAvailable = mediaFormats.getParcelableArrayList(MediaDownloadable.CAPTIONS);





                // keep only the first video rendition in the bundle
                if(videoRenditions != null && videoRenditions.size() > 0){
                    // Index 0 is whichever rendition the catalog lists first; no ordering by
                    // bitrate or height is applied here.
                    Log.d("PlayerSources","video_rendation--" +videoRenditions.get(0).bitrate);
                    ArrayList<MediaFormat> filteredVideoRendition = new ArrayList<>();
                    filteredVideoRendition.add(videoRenditions.get(0));
                    filteredBundle.putParcelableArrayList(MediaDownloadable.VIDEO_RENDITIONS, filteredVideoRendition);
                    mediaDownloadable.setVideoBitrate(videoRenditions.get(0).bitrate);
                }

                // Runs even when no renditions came back; in that case the bundle still carries
                // whatever an earlier call stored, or nothing on the first call.
                mediaDownloadable.setConfigurationBundle(filteredBundle);


            }
        });


        // Playback is stopped and the view's content cleared, so the chosen video is the only one
        // added before start() plays it.
        brightcoveVideoView.stopPlayback();
        brightcoveVideoView.clear();
        brightcoveVideoView.add(video);
        brightcoveVideoView.start();
    }

    /**
     * When online, the video is fetched again from the catalog so its row can be refreshed with
     * current data. When offline, the row is removed, because the offline list holds only
     * completed downloads.
     */
    private void onDownloadRemoved(@NonNull final Video removedVideo) {
        if (connectivityMonitor.isConnected()) {
            catalog.findVideoByID(removedVideo.getId(), new FindVideoListener(removedVideo) {
                @Override
                public void onVideo(Video video) {
                    videoListAdapter.notifyVideoChanged(video);
                }
            });
        } else {
            videoListAdapter.removeVideo(removedVideo);
            onVideoListUpdated(false);
        }
    }

    /**
     * Each fade takes 300 ms. fadeOutOffset waits 3,000 ms before starting. fillAfter keeps the
     * end alpha, so a faded-out view stays transparent until another animation runs.
     */
    private void prepareAnimation() {

        fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setFillAfter(true);

        fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.setFillAfter(true);

        fadeOutOffset = new AlphaAnimation(1f, 0f);
        fadeOutOffset.setDuration(300);
        fadeOutOffset.setStartOffset(3000);
        fadeOutOffset.setFillAfter(true);
    }

    /**
     * Playback stages recorded in videoState.
     */
    private enum VideoState {
        VIDEO_NOT_STARTED,
        VIDEO_STARTED,
        VIDEO_COMPLETED
    }

    /**
     * Base for catalog lookups that keeps the video it was created for. The empty onError means a
     * failed lookup leaves the row unchanged.
     */
    private abstract class FindVideoListener extends VideoListener {

        private final Video video;

        FindVideoListener(Video video) {
            this.video = video;
        }

        @Override
        public void onError(String error) {

        }
    }

    /**
     * Registered in onStart and removed in onPause when finishing. It takes no action when
     * connectivity changes, so the list source is chosen again only when onStart refetches the
     * playlist.
     */
    private final ConnectivityMonitor.Listener connectivityListener = new ConnectivityMonitor.Listener() {
        @Override
        public void onConnectivityChanged(boolean available, @Nullable NetworkInfo networkInfo) {
        }
    };

    /**
     * Forwards catalog download events to the list adapter so the affected rows redraw, with
     * toasts for start, completion, cancellation and removal.
     */
    private final MediaDownloadable.DownloadEventListener downloadEventListener = new MediaDownloadable.DownloadEventListener() {

        @Override
        public void onDownloadRequested(@NonNull Video video) {
            videoListAdapter.notifyVideoChanged(video);
        }

        @Override
        public void onDownloadStarted(@NonNull Video video, long estimatedSize, @NonNull Map<String, Serializable> properties) {
            videoListAdapter.notifyVideoChanged(video);
            Toast.makeText(getApplicationContext(), "Downloading started.....", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onDownloadProgress(@NonNull Video video, @NonNull DownloadStatus downloadStatus) {
            // Progress and pause events pass the DownloadStatus along with the video, unlike
            // onDownloadRequested, which passes the video alone.
            videoListAdapter.notifyVideoChanged(video, downloadStatus);

        }

        @Override
        public void onDownloadPaused(@NonNull Video video, @NonNull DownloadStatus downloadStatus) {
            videoListAdapter.notifyVideoChanged(video, downloadStatus);
        }

        @Override
        public void onDownloadFailed(@NonNull Video video, @NonNull DownloadStatus downloadStatus) {

        }

        @Override
        public void onDownloadCompleted(@NonNull Video video, @NonNull DownloadStatus downloadStatus) {
            videoListAdapter.notifyVideoChanged(video, downloadStatus);
            Toast.makeText(getApplicationContext(), "Downloading completed.....", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onDownloadCanceled(@NonNull Video video) {
            // Cancelling and deleting both go through onDownloadRemoved, which refreshes the row
            // when online and drops it when offline.
            onDownloadRemoved(video);
            Toast.makeText(getApplicationContext(), "Downloading canceled.....", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onDownloadDeleted(@NonNull Video video) {
            onDownloadRemoved(video);
            Toast.makeText(getApplicationContext(), "Downloading removed.....", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Handles play and download actions coming from the video list.
     */
    private final VideoListListener videoListListener = new VideoListListener() {

        // Implements the adapter's row actions on top of the shared catalog and the player view.
        @Override
        public void playVideo(@NonNull final Video video) {

            // The qualified call is needed because this anonymous class's own playVideo method has
            // the same name; an unqualified call would call itself.
            DrmPlayerActivity.this.playVideo(video);
            onRewind(brightcoveVideoView);
            // Rebinds the seek buttons with the newly chosen video so fast-forward clamps at its
            // duration.
            onForward(video,brightcoveVideoView);
        }

        @Override
        public void pauseVideoDownload(@NonNull Video video) {
            Log.v(TAG, "Calling pauseVideoDownload.");
            catalog.pauseVideoDownload(video);
        }

        @Override
        public void resumeVideoDownload(@NonNull Video video) {
            Log.v(TAG, "Calling resumeVideoDownload.");
            catalog.resumeVideoDownload(video);
        }

        @Override
        public void downloadVideo(@NonNull final Video video) {

            // Two format queries are chained. The first applies the helper's default track
            // selection, and the second builds the quality dialog and starts the download.
            catalog.getMediaFormatTracksAvailable(video, new MediaDownloadable.MediaFormatListener() {
                @Override
                public void onResult(MediaDownloadable mediaDownloadable, Bundle mediaFormats) {

                    // The helper's selection is applied to the first query's downloadable; the
                    // dialog below configures the downloadable delivered by the second query.
                    BrightcoveDownloadUtil.selectMediaFormatTracksAvailable(mediaDownloadable, mediaFormats);

                    try {
                        // A reported duration of 0 falls back to 172,800,000 ms; otherwise the
                        // video's own duration is used, for example 5,400,000 ms for a 90-minute
                        // video.
                        long duration = video.getDuration();
                        final long mediaPlayDuration =
                                (duration == 0) ? DEFAULT_RENTAL_PLAY_DURATION : duration;
                        catalog.getMediaFormatTracksAvailable(video, new MediaDownloadable.MediaFormatListener() {
                            @Override
                            public void onResult(MediaDownloadable mediaDownloadable, Bundle mediaFormats) {

                                final ArrayList<MediaFormat> videoRenditions = mediaFormats.getParcelableArrayList(MediaDownloadable.VIDEO_RENDITIONS);

                                final ArrayList<MediaFormat> audioTracksAvailable = mediaFormats.getParcelableArrayList(MediaDownloadable.AUDIO_LANGUAGES);

                                final ArrayList<String> audioTracksRolesAvailable = mediaFormats.getStringArrayList(MediaDownloadable.AUDIO_LANGUAGE_ROLES);

                                final ArrayList<MediaFormat> captionsAvailable = mediaFormats.getParcelableArrayList(MediaDownloadable.CAPTIONS);



                                final int [] bitrate = new int[1];
                                List<DownloadQuality> downloadQualities = new ArrayList<>();
                                // Each rendition becomes a DownloadQuality holding its width,
                                // height, bitrate and maxInputSize, in the same order as
                                // videoRenditions.
                                for (int i = 0; i < videoRenditions.size(); i++) {

                                    if (videoRenditions != null) {
                                        DownloadQuality downloadQuality = new DownloadQuality();
                                        downloadQuality.setWidth(videoRenditions.get(i).width);
                                        downloadQuality.setHeight(videoRenditions.get(i).height);
                                        downloadQuality.setBitrate(videoRenditions.get(i).bitrate);
                                        downloadQuality.setSize(videoRenditions.get(i).maxInputSize);
                                        downloadQualities.add(downloadQuality);
                                    }

                                }

                                // Uses the dark holo dialog theme, unlike the plain builder in
                                // showVideoQualityDialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(DrmPlayerActivity.this,AlertDialog.THEME_HOLO_DARK);
                                builder.setTitle("Select Quality");
                                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(DrmPlayerActivity.this,
                                        R.layout.quality_select_dialog_item);

                                // qualities in the same order as the dialog entries
                                final List<DownloadQuality> listedQualities = new ArrayList<>();
                                // Only heights 270 and 360 are listed, labelled Low and High; all
                                // other heights are left out. For heights [180, 270, 360, 540],
                                // the dialog shows "Low -270p" and "High -360p", and
                                // listedQualities holds the second and third qualities.
                                for (DownloadQuality quality : downloadQualities) {
                                    if (quality.getHeight() == 270){
                                        arrayAdapter.add("Low -"+ quality.getHeight()+"p");
                                        listedQualities.add(quality);
                                    }else if (quality.getHeight() == 360) {
                                        arrayAdapter.add("High -"+ quality.getHeight()+"p");
                                        listedQualities.add(quality);
                                    }
                                }
                                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which is the dialog row index, so it indexes
                                        // listedQualities and not downloadQualities.
                                        bitrate[0] = listedQualities.get(which).getBitrate();

                                        mediaDownloadable.setVideoBitrate(listedQualities.get(which).getBitrate());
                                        // this video's own formats, with the chosen rendition as
                                        // its only video rendition
                                        ArrayList<MediaFormat> chosenRendition = new ArrayList<>();
                                        // indexOf maps the chosen quality back to its position in
                                        // the full list, which matches videoRenditions because
                                        // both were filled in the same order. In the example
                                        // above, tapping the High row (which = 1) selects
                                        // videoRenditions.get(2).
                                        chosenRendition.add(videoRenditions.get(downloadQualities.indexOf(listedQualities.get(which))));
                                        // Only the VIDEO_RENDITIONS entry of this query's bundle
                                        // is replaced; the bundle's other entries stay as the
                                        // catalog returned them.
                                        mediaFormats.putParcelableArrayList(MediaDownloadable.VIDEO_RENDITIONS, chosenRendition);
                                        mediaDownloadable.setConfigurationBundle(mediaFormats);
                                        // The rental license is requested with an expiry from
                                        // Util.getFutureDate(1) and the play duration computed
                                        // above; licenseEventListener receives the outcome.
                                        catalog.requestRentalLicense(video, Util.getFutureDate(1),
                                                mediaPlayDuration, licenseEventListener);



                                        // The download is started right after the license request,
                                        // without waiting for licenseEventListener to report the
                                        // result.
                                        catalog.downloadVideo(video);
                                        Log.d("PlayerSources", "Download-source-----" + bitrate.toString());

                                    }
                                });


                                builder.show();

                            }
                        });
                    } catch (IllegalStateException e) {
                        Log.w(TAG, "Exception when downloading video " + video.getId(), e);
                    }

                }
            });
        }

        @Override
        public void deleteVideo(@NonNull Video video) {
            // Removal is reported back through downloadEventListener.onDownloadDeleted, which
            // updates the list.
            catalog.deleteVideo(video);
        }


    };


    /**
     * Handles the rental license outcome. On success the row is refreshed and the expiry date is
     * logged. The two failure types share one message, and any other event type is ignored.
     */
    private final EventListener licenseEventListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            String eventType = event.getType();
            // The affected video is read from the event's properties under Event.VIDEO.
            Video video = (Video) event.properties.get(Event.VIDEO);
            switch (eventType) {
                case EventType.ODRM_LICENSE_ACQUIRED:
                    videoListAdapter.notifyVideoChanged(video);
                    Log.d("PlayerLicense256878585","video-----" + video.getLicenseExpiryDate());
                    Toast.makeText(getApplicationContext(),
                            "Successfully downloaded license for '%s' video", Toast.LENGTH_LONG).show();
                    break;
                case EventType.ODRM_PLAYBACK_NOT_ALLOWED:
                case EventType.ODRM_SOURCE_NOT_FOUND:
                    Toast.makeText(getApplicationContext(), "Failed to downloaded ", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };




    /**
     * Sends a GET to the playback_api resource with the same fixed id that appears in playlist1,
     * parses the JSON into a Playlist on the player's emitter, and then rebuilds the list.
     */
    private void getShowcaseVideo() {


      final  StringRequest stringRequest = new StringRequest(Request.Method.GET, getString(R.string.playback_api) + "5762192413001", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    playlist = VideoParser.buildPlaylistFromJSON(jsonObject, eventEmitter);
                    Log.d("Player3715367",String.valueOf(playlist.getVideos()));
                    updateVideoList();

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts that arrived without a network response produce a toast; other
                // failures are silent.
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(getApplicationContext(), "Timeout error!", Toast.LENGTH_LONG).show();
                    }
                }

            }
        })
      {
            // Adds the Authorization header to this request alone.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", getAuthToken());
                return headers;
            }
        };


        // Adding request to request queue
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }
  /**
   * Builds the header value as "BCOV-Policy " followed by the policy string resource, the same one
   * passed to the OfflineCatalog constructor.
   */
  public String getAuthToken() {
        return "BCOV-Policy " + getString(R.string.policy);
  }

}
