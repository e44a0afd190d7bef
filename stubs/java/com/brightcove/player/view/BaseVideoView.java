/*
 * Stand-in for the Brightcove Player SDK's BaseVideoView, written for this app from its callers;
 * not the library's code. No media is rendered here: the view keeps a playlist of videos, the
 * current one, its chosen source, the play position (advancing with the clock while playing, up to
 * the video's duration) and the playing state, and emits the events the app listens for. start()
 * asks for a source with SELECT_SOURCE (Event.VIDEO set; a listener may answer with Event.SOURCE),
 * then plays and emits DID_PLAY; pause() emits DID_PAUSE; reaching the duration calls the
 * completion listener. A downloaded copy (OfflineCatalog) plays only under a licence: without
 * one, start() emits ODRM_PLAYBACK_NOT_ALLOWED instead.
 */
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseVideoView extends FrameLayout {

    private final EventEmitter eventEmitter = new EventEmitter();
    private final List<Video> playlist = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            complete();
        }
    };
    private int currentIndex = -1;
    private Source currentSource;
    private int position;
    private boolean playing;
    private long playingSince;
    private boolean fullScreen;
    private BrightcoveMediaController mediaController;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        eventEmitter.on(EventType.ENTER_FULL_SCREEN, new EventListener() {
            @Override
            public void processEvent(Event event) {
                fullScreen = true;
            }
        });
        eventEmitter.on(EventType.EXIT_FULL_SCREEN, new EventListener() {
            @Override
            public void processEvent(Event event) {
                fullScreen = false;
            }
        });
        // A tap on the picture brings the media controls back.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventEmitter.emit(EventType.SHOW_MEDIA_CONTROLS);
            }
        });
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void setMediaController(BrightcoveMediaController mediaController) {
        this.mediaController = mediaController;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void add(Video video) {
        playlist.add(video);
        if (currentIndex < 0) {
            currentIndex = 0;
            resetCurrent();
        }
    }

    public void remove(int index) {
        playlist.remove(index);
        if (index == currentIndex) {
            currentIndex = playlist.isEmpty() ? -1 : Math.min(index, playlist.size() - 1);
            resetCurrent();
        } else if (index < currentIndex) {
            currentIndex--;
        }
    }

    public void clear() {
        playlist.clear();
        currentIndex = -1;
        resetCurrent();
    }

    public Video getCurrentVideo() {
        return currentIndex >= 0 ? playlist.get(currentIndex) : null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + (SystemClock.uptimeMillis() - playingSince);
        int duration = duration();
        return duration > 0 ? (int) Math.min(now, duration) : (int) now;
    }

    public void start() {
        final Video video = getCurrentVideo();
        if (video == null || playing) {
            return;
        }
        if (currentSource != null) {
            play();
            return;
        }
        if (Boolean.TRUE.equals(video.getProperties().get(Video.Fields.OFFLINE))) {
            Date expiry = video.getLicenseExpiryDate();
            if (expiry == null || expiry.before(new Date())) {
                Map<String, Object> properties = new HashMap<>();
                properties.put(Event.VIDEO, video);
                eventEmitter.emit(EventType.ODRM_PLAYBACK_NOT_ALLOWED, properties);
                return;
            }
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put(Event.VIDEO, video);
        eventEmitter.request(EventType.SELECT_SOURCE, properties, new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (video != getCurrentVideo() || playing) {
                    return;
                }
                Source source = (Source) event.properties.get(Event.SOURCE);
                currentSource = source != null ? source : defaultSource(video);
                if (currentSource != null) {
                    play();
                }
            }
        });
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
        eventEmitter.emit(EventType.DID_PAUSE, videoProperties());
    }

    public void seekTo(int msec) {
        int duration = duration();
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (playing) {
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public void stopPlayback() {
        resetCurrent();
    }

    private void play() {
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
        eventEmitter.emit(EventType.DID_PLAY, videoProperties());
    }

    private void complete() {
        position = duration();
        playing = false;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(null);
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        int duration = duration();
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - position));
        }
    }

    private void resetCurrent() {
        handler.removeCallbacks(completion);
        playing = false;
        position = 0;
        currentSource = null;
    }

    private int duration() {
        Video video = getCurrentVideo();
        return video != null ? video.getDuration() : 0;
    }

    private Map<String, Object> videoProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put(Event.VIDEO, getCurrentVideo());
        return properties;
    }

    /** The HLS stream where there is one, else the first MP4 rendition. */
    private static Source defaultSource(Video video) {
        for (DeliveryType type : new DeliveryType[]{DeliveryType.HLS, DeliveryType.MP4}) {
            SourceCollection collection = video.getSourceCollections().get(type);
            if (collection != null && !collection.getSources().isEmpty()) {
                return collection.getSources().iterator().next();
            }
        }
        return null;
    }
}
