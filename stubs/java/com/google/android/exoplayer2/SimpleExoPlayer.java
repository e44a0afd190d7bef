/*
 * Stand-in for ExoPlayer's SimpleExoPlayer, written for this app (OfflineVideoPlayerActivity); not
 * ExoPlayer's code, and no renderer. prepare() reads every stream of the source through its
 * DataSource to its end on a background thread and knows each stream by its first bytes (MP4 "ftyp"
 * box, WebVTT, MP3). Then, on the main looper, it reports STATE_READY (and STATE_ENDED at once when
 * it is to play: there is nothing to render), or an ExoPlaybackException when a stream cannot be
 * read or is none of these. Only the members the app and SimpleExoPlayerView call.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final int HEAD_LENGTH = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    // Counts prepare() and stop() calls: a reading that a newer call overtook reports nothing.
    private int preparation;
    private String subtitleText;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** The stand-in's own: the text of the WebVTT cues of the prepared source, or null when it has none. */
    public String getSubtitleText() {
        return subtitleText;
    }

    /** The stand-in's own: whether release() was called. */
    public boolean isReleased() {
        return released;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        notifyState();
        if (playWhenReady && playbackState == STATE_READY) {
            setState(STATE_ENDED);
        }
    }

    public void prepare(final MediaSource mediaSource) {
        final int id = ++preparation;
        subtitleText = null;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String subtitles = null;
                ExoPlaybackException error = null;
                try {
                    for (Pair<Uri, DataSource.Factory> stream : mediaSource.getStreams()) {
                        byte[] head = read(stream.second.createDataSource(), stream.first);
                        if (isWebVtt(head)) {
                            String cues = cueText(head);
                            subtitles = subtitles == null ? cues : subtitles + "\n" + cues;
                        } else if (!isMp4(head) && !isMp3(head)) {
                            throw new IOException("Unrecognized stream: " + stream.first);
                        }
                    }
                } catch (IOException e) {
                    error = new ExoPlaybackException("Source error", e);
                }
                final String finalSubtitles = subtitles;
                final ExoPlaybackException finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id != preparation) {
                            return;
                        }
                        if (finalError != null) {
                            for (EventListener listener : listeners) {
                                listener.onPlayerError(finalError);
                            }
                            setState(STATE_IDLE);
                        } else {
                            subtitleText = finalSubtitles;
                            setState(STATE_READY);
                            if (playWhenReady) {
                                setState(STATE_ENDED);
                            }
                        }
                    }
                });
            }
        }, "SimpleExoPlayer").start();
    }

    public void stop() {
        preparation++;
        subtitleText = null;
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
        released = true;
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    // Reads the stream to its end; keeps its first bytes, or all of it when it is WebVTT text.
    private static byte[] read(DataSource dataSource, Uri uri) throws IOException {
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        try {
            dataSource.open(new DataSpec(uri));
            int n;
            while ((n = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                if (kept.size() < HEAD_LENGTH || isWebVtt(kept.toByteArray())) {
                    kept.write(buffer, 0, n);
                }
            }
        } finally {
            dataSource.close();
        }
        return kept.toByteArray();
    }

    private static boolean isMp4(byte[] b) {
        return b.length >= 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p';
    }

    private static boolean isWebVtt(byte[] b) {
        int start = b.length >= 3 && b[0] == (byte) 0xEF && b[1] == (byte) 0xBB && b[2] == (byte) 0xBF ? 3 : 0;
        return b.length >= start + 6 && new String(b, start, 6, UTF_8).equals("WEBVTT");
    }

    private static boolean isMp3(byte[] b) {
        return (b.length >= 3 && b[0] == 'I' && b[1] == 'D' && b[2] == '3')
                || (b.length >= 2 && b[0] == (byte) 0xFF && (b[1] & 0xE0) == 0xE0);
    }

    // The text lines of each cue (the lines after its timing line), without tags.
    private static String cueText(byte[] vtt) {
        StringBuilder text = new StringBuilder();
        boolean inCue = false;
        for (String line : new String(vtt, UTF_8).split("\r\n|\n|\r")) {
            if (line.contains("-->")) {
                inCue = true;
            } else if (line.trim().isEmpty()) {
                inCue = false;
            } else if (inCue) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line.replaceAll("<[^>]*>", ""));
            }
        }
        return text.toString();
    }
}
