/*
 * Plays a Brightcove video full screen in one of three ways: a single video by ID, a downloaded
 * offline video, or a playlist of video IDs walked from a start index. As each video is selected,
 * the code picks an HLS or MP4 source for it. onCreate wires everything in a fixed order: media
 * controller buttons, view listeners, animations and the buffering spinner, player event
 * listeners, intent extras, and last the catalog lookup that adds and starts the video. Player
 * events update shared state such as video, isBuffering and videoState. onPause reads that state
 * to save resume history, and onDestroy reads it to send analytics or post a bus refresh. Offline
 * downloads go from a quality dialog into a row of the SQLCipher OfflineDownloads table and then
 * to DownloadService, while the Cast component gets its metadata, mini controller and menu button
 * through emitted events.
 */
package com.vb.ontheweb.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brightcove.cast.GoogleCastComponent;
import com.brightcove.player.edge.OfflineCatalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.squareup.otto.Bus;
import com.vb.ontheweb.R;
import com.vb.ontheweb.database.DatabaseHandler;
import com.vb.ontheweb.database.SQLCipherHelper;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;
import com.vb.ontheweb.pojo.DownloadQuality;
import com.vb.ontheweb.pojo.History;
import com.vb.ontheweb.service.DownloadService;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.BrightcovePlayerActivity;
import com.vb.ontheweb.util.ConnectivityReceiver;
import com.vb.ontheweb.util.Constants;
import com.vb.ontheweb.util.Defaults;
import com.vb.ontheweb.util.Quality;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * baseVideoView is not declared here, so it comes from BrightcovePlayerActivity; onCreate assigns
 * it before any helper touches it.
 */
public class PlayerActivity extends BrightcovePlayerActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Static, so one value is shared by every PlayerActivity instance in the process. While it is
     * true, the fade and play/pause listeners leave the play/pause icon alone because the
     * buffering spinner is showing.
     */
    private static boolean isBuffering;
    /**
     * Video IDs for playlist playback, replaced by the "playlistArray" extra. startPoint indexes
     * into this list and is advanced each time a video completes.
     */
    private ArrayList<String> playlistArray = new ArrayList<>();
    /**
     * Holds at most one MP4 source per Quality: the first source met at height 270, 360 or 540
     * respectively. The SELECT_SOURCE listener fills it.
     */
    private final Map<Quality, Source> mp4Formats = new HashMap<>();
    /**
     * Becomes VIDEO_STARTED wherever start() is called on a loaded video and VIDEO_COMPLETED at
     * the end of playback. onPause and onDestroy both branch on it.
     */
    private VideoState videoState = VideoState.VIDEO_NOT_STARTED;
    boolean alpha;
    RadioButton savedata;
    GoogleCastComponent googleCastComponent;
    int position;
    boolean isConnected = false;
    boolean isVideoDownloading = false;
    /**
     * Flipped by the download dialog's Pause button, so the next click knows whether to pause or
     * resume and which label to show.
     */
    boolean isVideoDownloadingPaused = false;
    String applicationId = "YOUR_CAST_APP_ID";
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private ProgressDialog playerProgressDialog;
    private DatabaseHandler db;
    private AlphaAnimation fadeIn, fadeOut, fadeOutOffset;
    private Bus bus;
    private OfflineCatalog catalog;
    private MiniController miniController;
    private Video video;
    private ImageView playPause;
    private SQLiteDatabase database;
    private Button forwardButton, rewindButton;
    private Button qualityButton;
    private boolean freeEpisode;
    private boolean isDownloaded;
    private boolean isSingleVideo;
    private String singleId;
    private Bundle detailedListBundle;
    /**
     * Index into playlistArray of the video to open, taken from the "startPoint" extra; it
     * defaults to 0.
     */
    private int startPoint = 0;
    /**
     * Start position in milliseconds for single-video playback, parsed from the "timestamp" extra;
     * it stays 0 when that extra is absent.
     */
    private int singleStartPoint = 0;
    private AudioManager audioManager = null;
    /**
     * When true, an HTTPS HLS source found during SELECT_SOURCE replaces the player's own choice.
     * When false, the LOW MP4 source is forced instead.
     */
    private boolean isAuto = true;
    /**
     * Set to the first HTTPS source in a video's HLS collection and kept across later selections
     * until another one is found.
     */
    private Source hlsSource = null;
    private EventEmitter eventEmitter;
    private FirebaseAnalytics firebaseAnalytics;
    private boolean isOfflineVideo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework requires requestWindowFeature to run before setContentView, which is
        // called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The SQLCipher native libraries must be loaded before the password-protected database on
        // the next line can be opened.
        SQLiteDatabase.loadLibs(this);
        // checkDownloadStatus reads this handle and downloadVideo inserts into it; both use the
        // OfflineDownloads table.
        database = SQLCipherHelper.getInstance(PlayerActivity.this).getWritableDatabase(getResources().getString(R.string.sqlcipher_password));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        // These null listeners only make the two buttons exist. The real handlers are attached in
        // onShow, because the buttons are only available once the dialog is shown. A View listener
        // set directly on a button also stops the dialog from closing on every click.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Pause", (DialogInterface.OnClickListener) null);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button pauseButton = progressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                pauseButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Each click toggles between pausing and resuming the catalog download of
                        // the current video, and relabels the button with the action the next
                        // click will take.
                        if (isVideoDownloadingPaused) {

                            catalog.resumeVideoDownload(baseVideoView.getCurrentVideo());
                            progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.pause);
                            isVideoDownloadingPaused = false;
                        } else {

                            catalog.pauseVideoDownload(baseVideoView.getCurrentVideo());
                            progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.resume);
                            isVideoDownloadingPaused = true;
                        }
                    }
                });

                Button stopButton = progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                stopButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Cancel stops the current video's download and then closes the dialog;
                        // Pause never closes it.
                        catalog.cancelVideoDownload(baseVideoView.getCurrentVideo());
                        dialogInterface.dismiss();
                    }
                });
            }
        });
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The Cast manager is initialised with the app ID before the GoogleCastComponent below is
        // built on the same emitter.
        GoogleCastComponent.initializeVideoCastManager(PlayerActivity.this, applicationId, null);
        // The application context is cast to Defaults to reach the shared Otto bus. Registering
        // lets this activity receive posts, and onDestroy posts a refresh string to the same bus.
        bus = ((Defaults) getApplicationContext()).getBus();
        bus.register(this);
        db = new DatabaseHandler(this);
        setContentView(R.layout.activity_player);
        baseVideoView = findViewById(R.id.brightcove_video_view);
        // initMediaController runs initButtons, which finds playPause, rewind, forward and the
        // toolbar. It has to come before initView, which sets a listener on playPause, and before
        // the catalog callbacks, which bind the seek buttons and set the title.
        initMediaController(baseVideoView);
        // Connectivity is read only once, here; it decides below between an online catalog lookup
        // and the offline-only paths.
        isConnected = checkConnection();
        initView();
        // Besides the fades, this creates and shows the buffering spinner. The play, buffering and
        // source-selection listeners later dismiss it.
        prepareAnimation();
        initBrightcoveView();
        // Must run before the lookup below, which reads isSingleVideo, singleId, startPoint,
        // playlistArray and isOfflineVideo.
        initBundle();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        eventEmitter = baseVideoView.getEventEmitter();
        // The field catalog is used for download control, the Cast metadata lookup and loading the
        // next playlist entry when a video completes.
        catalog = new OfflineCatalog(this, eventEmitter, getString(R.string.account), getString(R.string.policy));
        // Downloads are allowed over mobile data but refused on metered or roaming connections.
        catalog.setMobileDownloadAllowed(true);
        catalog.setMeteredDownloadAllowed(false);
        catalog.setRoamingDownloadAllowed(false);

        ///////////////////////////////* GOOGLE CAST *//////////////////////////////////////////

        googleCastComponent = new GoogleCastComponent(eventEmitter, applicationId, this);
        // The mini controller reaches the Cast component only through the "setMiniController"
        // event emitted below.
        miniController = findViewById(R.id.miniController1);
        Map<String, Object> properties = new HashMap<>();
        properties.put("castMiniController", miniController);
        eventEmitter.emit("setMiniController", properties);

        ///////////////////////////////* GOOGLE CAST *//////////////////////////////////////////
        if (isServiceRunning()) {
            // If the app's music service is running, its player is paused so two audio streams
            // don't overlap. A NullPointerException from an unset static musicService is caught
            // and printed.
            try {
                JukeboxActivity.musicService.pausePlayer();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // The player emits SELECT_SOURCE when an added video needs a source. This listener sorts
        // the video's sources and may replace the player's choice.
        eventEmitter.on(EventType.SELECT_SOURCE, new EventListener() {
            @Override
            public void processEvent(Event event) {

                // When alpha is set, the view is sought to position before the sources are sorted.
                if (alpha) {
                    baseVideoView.seekTo(position);
                }
                // This video field is what the offline download button reads. Until the first
                // selection sets it, that button asks the user to wait.
                video = (Video) event.properties.get(Event.VIDEO);
                Map<DeliveryType, SourceCollection> sourceCollections = video.getSourceCollections();

                for (Map.Entry<DeliveryType, SourceCollection> collection : sourceCollections.entrySet()) {

                    if (collection.getKey().equals(DeliveryType.MP4)) {
                        for (Source source : collection.getValue().getSources()) {
                            // Only heights 270, 360 and 540 are kept, under LOW, MEDIUM and HIGH.
                            // For example, sources at heights 360, 360 and 720 leave just the
                            // first 360 source, under MEDIUM.
                            switch (source.getIntegerProperty("height")) {
                                case 270:
                                    if (mp4Formats.get(Quality.LOW) == null) {
                                        mp4Formats.put(Quality.LOW, source);
                                    }
                                    break;
                                case 360:
                                    if (mp4Formats.get(Quality.MEDIUM) == null) {
                                        mp4Formats.put(Quality.MEDIUM, source);
                                    }
                                    break;
                                case 540:
                                    if (mp4Formats.get(Quality.HIGH) == null) {
                                        mp4Formats.put(Quality.HIGH, source);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    if (collection.getKey().equals(DeliveryType.HLS)) {
                        for (Source source : collection.getValue().getSources()) {
                            // An HLS source is accepted only if its URL starts with https, and the
                            // loop stops at the first match.
                            if (source.getUrl().startsWith("https://")) {
                                hlsSource = source;
                                break;
                            }
                        }
                    }
                }
                if (isAuto) {
                    if (hlsSource != null) {
                        // preventDefault, putting a new SOURCE and respond(event) is how the
                        // listener supplies its own source. With isAuto on and no HTTPS HLS
                        // source, the player's default stays.
                        event.preventDefault();
                        event.properties.put(Event.SOURCE, hlsSource);
                        eventEmitter.respond(event);
                        playerProgressDialog.dismiss();
                    }
                } else {
                    event.preventDefault();
                    event.properties.put(Event.SOURCE, mp4Formats.get(Quality.LOW));
                    eventEmitter.respond(event);
                }
                // The spinner is dismissed whichever branch ran, so it closes once a source is
                // chosen.
                playerProgressDialog.dismiss();
            }
        });
        baseVideoView.getEventEmitter().emit(EventType.EXIT_FULL_SCREEN);
        // This local catalog hides the field for the initial lookup only; the completion handler
        // and download controls still use the field.
        final OfflineCatalog catalog = new OfflineCatalog(PlayerActivity.this, eventEmitter, getString(R.string.account), getString(R.string.policy));
        if (isConnected) {
            // Online there are three start paths: a single video by singleId, an offline file
            // named by the "offlineVideoPath" extra, or the playlist entry at startPoint.
            if (isSingleVideo) {
                catalog.findVideoByID(singleId, new VideoListener() {
                    @Override
                    public void onVideo(Video video) {

                        // Download status is refreshed for each video so the offline button
                        // reports "already saved" for this video and not for an earlier one.
                        checkDownloadStatus(video.getId());
                        emitChromeCast(video);
                        if (video.getProperties().containsKey(Video.Fields.NAME)) {
                            if (getSupportActionBar() != null)
                                getSupportActionBar().setTitle(String.valueOf(video.getProperties().get(Video.Fields.NAME)));
                        }
                        baseVideoView.add(video);
                        // Seeking before start makes playback begin at the "timestamp" extra, or
                        // at 0 when that extra was absent.
                        baseVideoView.seekTo(singleStartPoint);
                        baseVideoView.start();
                        videoState = VideoState.VIDEO_STARTED;
                        // The rewind and forward buttons are bound to this view here. Forward also
                        // captures this video so it can read the duration.
                        onRewind(baseVideoView);
                        onForward(video, baseVideoView);
                    }

                    @Override
                    public void onError(String error) {
                        Log.i("VB", error);
                    }
                });
            } else {
                if (isOfflineVideo) {
                    // A null lookup result ends onCreate with nothing added to the view.
                    Video video = catalog.findOfflineVideoById(getIntent().getStringExtra("offlineVideoPath"));
                    if (video == null) return;
                    getSupportActionBar().setTitle(video.getName());
                    baseVideoView.add(video);
                    baseVideoView.start();
                    if (video.getProperties().containsKey(Video.Fields.NAME)) {
                        if (getSupportActionBar() != null)
                            getSupportActionBar().setTitle(String.valueOf(video.getProperties().get(Video.Fields.NAME)));
                    }

                } else {
                    // playlistArray.get(startPoint) throws IndexOutOfBoundsException when
                    // startPoint is not a valid index, for example with an empty list and
                    // startPoint 0.
                    catalog.findVideoByID(playlistArray.get(startPoint), new VideoListener() {
                        @Override
                        public void onVideo(final Video video) {
                            checkDownloadStatus(video.getId());
                            emitChromeCast(video);
                            if (video.getProperties().containsKey(Video.Fields.NAME)) {
                                if (getSupportActionBar() != null)
                                    getSupportActionBar().setTitle(String.valueOf(video.getProperties().get(Video.Fields.NAME)));
                            }
                            baseVideoView.add(video);
                            // Local history written by onPause supplies the resume point as a
                            // millisecond string; for example, "125000" resumes at 2:05.
                            if (db.getHistory(video.getId()) != null) {
                                baseVideoView.seekTo(Integer.parseInt(db.getHistory(video.getId()).getMillisecond()));
                                baseVideoView.start();
                                videoState = VideoState.VIDEO_STARTED;
                            } else {
                                baseVideoView.start();
                                videoState = VideoState.VIDEO_STARTED;
                            }
                            onRewind(baseVideoView);
                            onForward(video, baseVideoView);
                        }

                        @Override
                        public void onError(String error) {
                            Log.i("PlayerEvents", error);
                        }
                    });
                }
            }
        } else {
            // Offline, only a downloaded video can play. Without the path extra, a Retry snackbar
            // is shown and the spinner is dismissed.
            if (getIntent().hasExtra("offlineVideoPath")) {
                Video video = catalog.findOfflineVideoById(getIntent().getStringExtra("offlineVideoPath"));
                if (video == null) return;
                baseVideoView.add(video);
                baseVideoView.start();
                if (video.getProperties().containsKey(Video.Fields.NAME)) {
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(String.valueOf(video.getProperties().get(Video.Fields.NAME)));
                }
            } else {
                showSnack(isConnected);
                playerProgressDialog.dismiss();
            }
        }
    }

    /**
     * Sets isDownloaded when OfflineDownloads holds at least one row for the ID. downloadVideo
     * inserts that row when the download is queued, with is_completed 0, so a queued but
     * unfinished download also counts. The query passes the ID as a bound argument.
     */
    private void checkDownloadStatus(String id) {

        Cursor c = database.rawQuery("SELECT * FROM OfflineDownloads WHERE videoId = ?;", new String[]{id});
        isDownloaded = c.getCount() > 0;
        c.close();
    }

    /**
     * Looks the video up again and takes the first source of its MP4 collection. It cuts that
     * source's URL at the first "?", so only the part before the query string is sent, then emits
     * setMediaMetadata for the Cast component.
     */
    private void emitChromeCast(final Video video) {
        try {
            catalog.findVideoByReferenceID(video.getId(), new VideoListener() {
                @Override
                public void onVideo(Video video) {
                    Map<DeliveryType, SourceCollection> map = video.getSourceCollections();
                    SourceCollection sourceCollection = map.get(DeliveryType.MP4);
                    Source source = (Source) sourceCollection.getSources().toArray()[0];
                    Map<String, Object> properties = source.getProperties();
                    String url = (String) properties.get("url");
                    String urlPath = url.split("\\?")[0];

                    eventEmitter.emit("setMediaMetadata", buildMetadataProperties("", video.getName(), "VB on the web", video.getStillImageUri().toASCIIString(), video.getStillImageUri().toASCIIString(), urlPath));
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void initBrightcoveView() {
        eventEmitter = baseVideoView.getEventEmitter();
        baseVideoView.getEventEmitter().emit(EventType.HIDE_MEDIA_CONTROLS);
        baseVideoView.getEventEmitter().emit(EventType.SHOW_MEDIA_CONTROLS);
        // The toolbar always fades out with the media controls. The play/pause icon fades too,
        // unless buffering has it hidden behind the spinner.
        baseVideoView.getEventEmitter().on(EventType.HIDE_MEDIA_CONTROLS, new EventListener() {
            @Override
            public void processEvent(Event event) {
                toolbar.startAnimation(fadeOut);
                if (!isBuffering)
                    playPause.startAnimation(fadeOut);
            }
        });
        baseVideoView.getEventEmitter().on(EventType.SHOW_MEDIA_CONTROLS, new EventListener() {
            @Override
            public void processEvent(Event event) {
                // The second startAnimation call replaces the first. fadeOutOffset then holds the
                // view for its 3000 ms offset and fades it over 300 ms, so shown controls
                // disappear after about 3.3 seconds.
                toolbar.startAnimation(fadeIn);
                toolbar.startAnimation(fadeOutOffset);
                if (!isBuffering) {
                    playPause.startAnimation(fadeIn);
                    playPause.startAnimation(fadeOutOffset);
                }
            }
        });
        baseVideoView.getEventEmitter().on(EventType.DID_PLAY, new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Dismissing here also closes the spinner that prepareAnimation opened while the
                // first frame was loading.
                playerProgressDialog.dismiss();
                if (!isBuffering)
                    playPause.setImageResource(R.drawable.ic_pause_white_24px);
            }
        });
        baseVideoView.getEventEmitter().on(EventType.DID_PAUSE, new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.i("PlayerEvents", "EventType.DID_PAUSE");
                if (!isBuffering)
                    playPause.setImageResource(R.drawable.ic_play_arrow_white_24px);
            }
        });
        baseVideoView.getEventEmitter().on(EventType.BUFFERING_STARTED, new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.i("PlayerEvents", "EventType.BUFFERING_STARTED");
                // Buffering shows the spinner and stops the play/pause fade; BUFFERING_COMPLETED
                // reverses this and forces the icon visible.
                isBuffering = true;
                playerProgressDialog.show();
                playPause.clearAnimation();
            }
        });
        baseVideoView.getEventEmitter().on(EventType.BUFFERING_COMPLETED, new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.i("PlayerEvents", "EventType.BUFFERING_COMPLETED");
                isBuffering = false;
                playPause.clearAnimation();
                playerProgressDialog.dismiss();
                playPause.setVisibility(View.VISIBLE);
            }
        });
        baseVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Single videos and free episodes close the player. A playlist advances instead:
                // with three IDs and startPoint 1, the next item is index 2. With startPoint 2 the
                // index becomes 3, which is not below the size, so nothing more loads.
                videoState = VideoState.VIDEO_COMPLETED;
                if (isSingleVideo || freeEpisode) {
                    finish();
                } else {
                    startPoint++;
                    if (playlistArray.size() > startPoint) {
                        catalog.findVideoByID(playlistArray.get(startPoint), new VideoListener() {
                            @Override
                            public void onVideo(Video video) {
                                checkDownloadStatus(video.getId());
                                getSupportActionBar().setTitle(String.valueOf(video.getProperties().get(Video.Fields.NAME)));
                                // Removing index 0 drops the finished video, so the view holds
                                // only the newly loaded one.
                                baseVideoView.remove(0);
                                baseVideoView.add(video);
                                // A saved history position resumes the next video part way;
                                // otherwise it starts from 0.
                                if (db.getHistory(video.getId()) != null) {
                                    baseVideoView.seekTo(Integer.parseInt(db.getHistory(video.getId()).getMillisecond()));
                                }
                                baseVideoView.start();
                                videoState = VideoState.VIDEO_STARTED;
                                onForward(video, baseVideoView);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * POSTs userid and videoid as a JSON body through the shared Volley queue. The response is
     * ignored and errors are only printed.
     */
    private void removeVideo(String id) {
        final String URL = "http://203.0.113.10/restserver/index.php/welcome/updtatevideolengthdelete";

        Map<String, String> params = new HashMap<>();
        params.put("userid", Constants.getUserId_2());
        params.put("videoid", id);
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        });
        VolleySingleton.getInstance(PlayerActivity.this).addToRequestQueue(request_json);
    }

    private void initView() {
        // Play/pause clicks are forwarded to the controller's own play button through pauseButton.
        baseVideoView = findViewById(R.id.brightcove_video_view);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseButton();
            }
        });
    }

    /**
     * POSTs userid, videoid and length as JSON through the shared Volley queue. The response is
     * ignored and errors are printed.
     */
    private void sendTimestamp(String id, String timeStamp) {
        final String URL = "http://203.0.113.10/restserver/index.php/welcome/updtatevideolength";

        Map<String, String> params = new HashMap<>();
        params.put("userid", Constants.getUserId_2());
        params.put("videoid", id);
        params.put("length", timeStamp);
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Builds a Basic Authorization header; NO_WRAP keeps the Base64 text on one line,
                // as a header value needs.
                String creds = String.format("%s:%s", "API_USER", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        VolleySingleton.getInstance(PlayerActivity.this).addToRequestQueue(request_json);
    }

    /**
     * Asks the server for a saved position for this user and video, then starts playback from it
     * or from the beginning. Network errors are ignored.
     */
    private void getTimestamp(String id) {
        final String URL = "http://203.0.113.10/restserver/index.php/welcome/videotimes";

        Map<String, String> params = new HashMap<>();
        params.put("userid", Constants.getUserId_2());
        params.put("videoid", id);
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // The message "null" arrives as a string, so it is compared as text. For
                    // example, "90000" seeks to 90 s. A non-numeric message throws inside the try
                    // and is printed, and then the video is neither sought nor started.
                    if (response.has("message") && !"null".equals(response.getString("message"))) {
                        baseVideoView.seekTo(Integer.parseInt(response.getString("message")));
                        baseVideoView.start();
                        videoState = VideoState.VIDEO_STARTED;
                    } else {
                        baseVideoView.start();
                        videoState = VideoState.VIDEO_STARTED;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                String creds = String.format("%s:%s", "API_USER", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        VolleySingleton.getInstance(PlayerActivity.this).addToRequestQueue(request_json);
    }

    /**
     * Copies the optional parcelables that goBack needs and reads the playback mode from the
     * intent extras.
     */
    private void initBundle() {
        detailedListBundle = new Bundle();
        if (getIntent().hasExtra("webseries"))
            detailedListBundle.putParcelable("webseries", getIntent().getExtras().getParcelable("webseries"));
        if (getIntent().hasExtra("banners"))
            detailedListBundle.putParcelable("banners", getIntent().getExtras().getParcelable("banners"));
        if (getIntent().hasExtra("user"))
            detailedListBundle.putParcelable("user", getIntent().getExtras().getParcelable("user"));
        if (getIntent().hasExtra("startPoint"))
            startPoint = getIntent().getExtras().getInt("startPoint");
        if (getIntent().hasExtra("playlistArray"))
            playlistArray = getIntent().getStringArrayListExtra("playlistArray");
        // The mere presence of "FreeEpisode" sets freeEpisode, whatever its value.
        if (getIntent().hasExtra("FreeEpisode"))
            freeEpisode = true;
        if (getIntent().hasExtra("isSingleVideo")) {
            // Single-video mode applies only when the extra is true. A "timestamp" that is not a
            // decimal integer string makes parseInt throw here.
            if (getIntent().getBooleanExtra("isSingleVideo", false)) {
                isSingleVideo = true;
                if (getIntent().hasExtra("videoId"))
                    singleId = getIntent().getExtras().getString("videoId");
                if (getIntent().hasExtra("timestamp"))
                    singleStartPoint = Integer.parseInt(getIntent().getStringExtra("timestamp"));
            }
        }
        if (getIntent().hasExtra("offlineVideoPath")) {
            isOfflineVideo = true;
        }
    }

    /**
     * All three fades last 300 ms. fillAfter keeps the final alpha once each fade ends, so faded
     * views stay invisible until the next fade-in.
     */
    private void prepareAnimation() {
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        fadeIn.setFillAfter(true);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        fadeOut.setFillAfter(true);
        fadeOutOffset = new AlphaAnimation(1.0f, 0.0f);
        fadeOutOffset.setDuration(300);
        // A 3000 ms start offset delays this fade-out, which gives the auto-hide of shown
        // controls.
        fadeOutOffset.setStartOffset(3000);
        fadeOutOffset.setFillAfter(true);

        // The spinner is cancelable and opens right away. The play, buffering-completed and
        // source-selection handlers dismiss it.
        playerProgressDialog = new ProgressDialog(PlayerActivity.this, R.style.MyTheme);
        playerProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        playerProgressDialog.setCancelable(true);
        playerProgressDialog.show();
    }

    private void goBack() {
        // A single video returns to HomeActivity without finishing. Otherwise DetailedListActivity
        // reopens with "user" when present, plus "webseries" when present or else "banners", and
        // this activity finishes.
        if (isSingleVideo) {
            startActivity(new Intent(PlayerActivity.this, HomeActivity.class));
        } else {
            if (detailedListBundle.getParcelable("user") != null) {
                if (detailedListBundle.getParcelable("webseries") != null) {
                    startActivity(new Intent(PlayerActivity.this, DetailedListActivity.class)
                            .putExtra("user", (Parcelable) detailedListBundle.getParcelable("user"))
                            .putExtra("webseries", (Parcelable) detailedListBundle.getParcelable("webseries")));
                } else {
                    startActivity(new Intent(PlayerActivity.this, DetailedListActivity.class)
                            .putExtra("user", (Parcelable) detailedListBundle.getParcelable("user"))
                            .putExtra("banners", (Parcelable) detailedListBundle.getParcelable("banners")));
                }
                finish();
            } else {
                if (detailedListBundle.getParcelable("webseries") != null) {
                    startActivity(new Intent(PlayerActivity.this, DetailedListActivity.class)
                            .putExtra("webseries", (Parcelable) detailedListBundle.getParcelable("webseries")));
                } else {
                    startActivity(new Intent(PlayerActivity.this, DetailedListActivity.class)
                            .putExtra("banners", (Parcelable) detailedListBundle.getParcelable("banners")));
                }
                finish();
            }
        }
    }

    private void createProgressDialog() {
    }

    private void showProgress() {
    }

    private void hideProgress() {
    }

    @Override
    protected void onDestroy() {

        // A started video with a known user ID logs a VIEW_ITEM event with the video name and
        // millisecond position. A completed video instead posts "CONTINUE_WATCHING_REFRESH" on the
        // bus so subscribers can reload, and a video that never started does neither.
        if (baseVideoView != null && videoState.equals(VideoState.VIDEO_STARTED)) {
            if (Constants.getUserId_2() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", Constants.getUserId_2());
                bundle.putString("video_name", baseVideoView.getCurrentVideo().getName());
                bundle.putString("time_stamp", String.valueOf(baseVideoView.getCurrentPosition()));
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
                Log.d("FIRE", bundle.toString());
            }
        } else {
            if (videoState.equals(VideoState.VIDEO_COMPLETED)) {
                bus.post("CONTINUE_WATCHING_REFRESH");
            }
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets custom fonts be applied to views
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Each call replaces the rewind listener. A click jumps back 10 s, floored at 0: from 25000 ms
     * it seeks to 15000, and from 7000 ms it seeks to 0.
     */
    public void onRewind(final BaseVideoView baseVideoView) {
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (baseVideoView.getCurrentPosition() > 10000) {
                    baseVideoView.seekTo(baseVideoView.getCurrentPosition() - 10000);
                } else {
                    baseVideoView.seekTo(0);
                }
            }
        });
    }

    /**
     * Each call replaces the forward listener with one bound to this video's duration. With a
     * 600000 ms duration, a click at 595000 lands on 600000 because 595000 is within 10 s of the
     * end, while a click at 100000 lands on 110000.
     */
    public void onForward(final Video video, final BaseVideoView baseVideoView) {
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (baseVideoView.getCurrentPosition() >= video.getDuration() - 10000) {
                    baseVideoView.seekTo(video.getDuration());
                } else {
                    baseVideoView.seekTo(baseVideoView.getCurrentPosition() + 10000);
                }
            }
        });
    }

    /**
     * Clicking the controller's play button sends the toggle through the media controller's own
     * play/pause handling.
     */
    private void pauseButton() {
        ((Button) findViewById(R.id.play)).performClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow follows the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar lives inside the controller layout on the video view. Making it the action bar
     * lets the titles set after each lookup show on top of the video.
     */
    private void initToolbar(BaseVideoView baseVideoView) {
        toolbar = baseVideoView.findViewById(R.id.activity_player_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Looks up the controller's views and attaches their listeners. It runs again after each
     * configuration change, which is also why the seek button fields are reassigned here.
     */
    private void initButtons(BaseVideoView baseVideoView) {
        Button volume = baseVideoView.findViewById(R.id.volume);
        SeekBar seekBar = findViewById(R.id.seek_bar);
        LinearLayout linearLayout = findViewById(R.id.media_control_layout);
        playPause = baseVideoView.findViewById(R.id.playPause);
        Button offlineSecondary = baseVideoView.findViewById(R.id.offlineSecondary);
        offlineSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: already saved, already queueing, video not yet selected;
                // only then are the MP4 sources offered for download.
                if (isDownloaded)
                    Toast.makeText(PlayerActivity.this, "Video already saved for offline viewing.", Toast.LENGTH_SHORT).show();
                else if (isVideoDownloading)
                    Toast.makeText(PlayerActivity.this, "Video already is in Queue.", Toast.LENGTH_SHORT).show();
                else if (video == null)
                    Toast.makeText(PlayerActivity.this, "Please wait while video is being loaded.", Toast.LENGTH_SHORT).show();
                else {
                    if (isVideoDownloading) {
                        Toast.makeText(getApplicationContext(), "Video already in queue.", Toast.LENGTH_LONG).show();
                    } else {
                        Map<DeliveryType, SourceCollection> map = video.getSourceCollections();
                        SourceCollection sourceCollection = map.get(DeliveryType.MP4);
                        // All sources of the MP4 collection are passed on; selectQuality keeps
                        // only the HTTPS ones.
                        Object[] availableSources = sourceCollection.getSources().toArray();
                        selectQuality(availableSources);
                    }
                }
            }
        });
        savedata = baseVideoView.findViewById(R.id.radioButton2);
        savedata.setFocusable(true);
        final VerticalSeekBarWrapper verticalSeekBarWrapper = baseVideoView.findViewById(R.id.seekVolumeControl);
        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The volume button toggles the vertical slider. On each opening, the slider's
                // range and position are read from the music stream's current maximum and level.
                if (verticalSeekBarWrapper.getVisibility() == View.GONE) {
                    verticalSeekBarWrapper.setVisibility(View.VISIBLE);
                    try {
                        VerticalSeekBar volumeSeekBar = PlayerActivity.this.findViewById(R.id.volumeSeekBar);
                        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Flag 0 changes the music volume without showing the system
                                // volume panel.
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    verticalSeekBarWrapper.setVisibility(View.GONE);
                }
            }
        });
        rewindButton = baseVideoView.findViewById(R.id.rewind);
        forwardButton = baseVideoView.findViewById(R.id.fast_forward);
        qualityButton = baseVideoView.findViewById(R.id.quality);
        savedata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking always leaves this radio button checked.
                savedata.setChecked(true);
            }
        });
        initToolbar(baseVideoView);
    }

    /**
     * Builds one DownloadQuality per HTTPS source and lists them in a dialog; picking an entry
     * starts its download.
     */
    private void selectQuality(Object[] availableSources) {

        final List<DownloadQuality> qualities = new ArrayList<>();
        for (int i = 0; i < availableSources.length; i++) {
            Map<String, Object> properties = ((Source) availableSources[i]).getProperties();
            if (((String) properties.get("url")).startsWith("https")) {
                DownloadQuality downloadQuality = new DownloadQuality();
                downloadQuality.setWidth((Integer) properties.get("width"));
                downloadQuality.setHeight((Integer) properties.get("height"));
                downloadQuality.setBitrate((Integer) properties.get("bitRate"));
                downloadQuality.setSize((Integer) properties.get("size"));
                downloadQuality.setUrl((String) properties.get("url"));
                qualities.add(downloadQuality);
            }
        }

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(PlayerActivity.this);
        builderSingle.setIcon(R.drawable.ic_download);
        builderSingle.setTitle("Select Quality");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(PlayerActivity.this, R.layout.quality_select_dialog_item);

        for (DownloadQuality quality : qualities) {
            // Labels read as height, "p - ", then the formatted size; for example, a 360-pixel
            // source shows "360p - " followed by its size. Labels are added in the same order as
            // qualities, so the clicked index selects the matching URL.
            String qualityLabel = quality.getHeight() + "p - " + Formatter.formatFileSize(getApplicationContext(), quality.getSize());
            arrayAdapter.add(qualityLabel);
        }

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadVideo(qualities.get(which).getUrl());
                Toast.makeText(PlayerActivity.this, "Downloading..", Toast.LENGTH_SHORT).show();
            }
        });

        builderSingle.show();
    }

    private void downloadVideo(String url) {
        isVideoDownloading = true;
        // A random UUID with its hyphens removed gives a 32-character file name, created under the
        // app's private files directory.
        String fileName = UUID.randomUUID().toString();
        fileName = fileName.replace("-", "");
        File file = new File(getFilesDir(), fileName);

        //save data to DB
        long downloadTime = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put("videoId", video.getId());
        contentValues.put("fileName", fileName);
        contentValues.put("subtitleFileName", "");
        contentValues.put("videoName", video.getName());
        contentValues.put("videoDuration", video.getDuration());
        contentValues.put("is_completed", 0);
        contentValues.put("start_time", downloadTime);

        // The row is inserted before the service starts, with is_completed 0 and the start time,
        // so checkDownloadStatus already treats the video as saved.
        database.insert("OfflineDownloads", null, contentValues);

        //start service for downloading video
        List<Pair<Uri, ?>> captionSources = (List<Pair<Uri, ?>>) video.getProperties().get("captionSources");
        Bundle bundle = new Bundle();
        bundle.putString("mVideoId", video.getId());
        bundle.putSerializable("mFile", file);
        bundle.putString("mUrl", url);
        bundle.putString("mThumbnail", video.getProperties().get("stillImageUri").toString());
        bundle.putString("mTitle", video.getName());
        // Only the first caption source's URI is passed on as the VTT track, and only when
        // captions exist.
        if (captionSources != null && captionSources.size() > 0) {
            bundle.putString("mVTT", captionSources.get(0).first.toString());
        }
        Intent downloadIntent = new Intent(PlayerActivity.this, DownloadService.class);
        downloadIntent.putExtras(bundle);
        startService(downloadIntent);
    }

    public void initMediaController(final BaseVideoView baseVideoView) {
        BrightcoveMediaController mediaController = new BrightcoveMediaController(baseVideoView, R.layout.player_media_control);
        baseVideoView.setMediaController(mediaController);
        initButtons(baseVideoView);
        // Rebinding on CONFIGURATION_CHANGED points the button fields and listeners at the
        // controller's views again.
        baseVideoView.getEventEmitter().on(EventType.CONFIGURATION_CHANGED, new EventListener() {
            @Override
            public void processEvent(Event event) {
                initButtons(baseVideoView);
            }
        });
    }

    private boolean checkConnection() {
        // Stores and returns the current connectivity flag, so the field and the return value
        // match.
        isConnected = ConnectivityReceiver.isConnected();
        return isConnected;
    }

    private void showSnack(boolean isConnected) {
        String message;
        if (isConnected) {
            message = "Good! Connected to Internet";
        } else {
            message = "No Connection...";
        }
        // The snackbar stays up until acted on. Retry restarts this activity with the same intent,
        // so the extras and playback mode are kept.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.fab4), message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                startActivity(getIntent());
            }
        });
        snackbar.show();
    }

    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. A match on the music service's class
        // name means music may be playing.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.d("ServiceCheck", service.service.getClassName());
            if ("com.vb.ontheweb.musicplayer.service.MusicService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // keep the position of a video left before its end, for getHistory to resume from
        Video currentVideo = baseVideoView.getCurrentVideo();
        if (currentVideo != null && videoState.equals(VideoState.VIDEO_STARTED) && baseVideoView.getCurrentPosition() < currentVideo.getDuration()) {
            History history = new History();
            history.setVideoId(currentVideo.getId());
            history.setMillisecond(String.valueOf(baseVideoView.getCurrentPosition()));
            history.setTitle(currentVideo.getName());
            // String.valueOf turns a missing still image into the text "null" and not a null
            // value.
            history.setThumbnail(String.valueOf(currentVideo.getProperties().get("stillImageUri")));
            db.addHistory(history);
        }
    }

    private String showToast(@NonNull String message, @Nullable Object... args) {
        // A varargs call with no extra arguments passes an empty array, not null, so formatting
        // still runs; with no format specifiers, it returns the message unchanged.
        if (args != null) {
            message = String.format(message, args);
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        return message;
    }

    private Map<String, Object> buildMetadataProperties(String subTitle, final String title, final String studio, final String imageUrl, final String bigImageUrl, final String url) {

        // subTitle appears only in this log line and is not put in the returned map.
        Log.v(TAG, "buildMetadataProperties: subTitle "+subTitle+", title: "+title+", studio: " + studio + ", imageUrl: "+imageUrl+", bigImageUrl: "+bigImageUrl+", url: "+url);

        Map<String, Object> metadataProperties = new HashMap<>();
        metadataProperties.put("castMediaMetadataTitle", title);
        metadataProperties.put("castMediaMetadataStudio", studio);
        metadataProperties.put("castMediaMetadataImageUrl", imageUrl);
        metadataProperties.put("castMediaMetadataBigImageUrl", bigImageUrl);
        metadataProperties.put("castMediaMetadataUrl", url);

        return metadataProperties;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_player, menu);
        Map<String, Object> castProperties = new HashMap<>();
        // The menu and the media route item ID are handed to the Cast component, which attaches
        // the Cast button to that item.
        castProperties.put("castMenu", menu);
        castProperties.put("castMenuResourceId", R.id.media_router_menu_item);
        eventEmitter.emit("setCastButton", castProperties);
        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Playback lifecycle: NOT_STARTED until start(), STARTED while playing, and COMPLETED at the
     * end. It returns to STARTED when the next playlist entry starts.
     */
    private enum VideoState {
        VIDEO_NOT_STARTED,
        VIDEO_STARTED,
        VIDEO_COMPLETED
    }
}
