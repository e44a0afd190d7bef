/*
 * Stand-in for the Brightcove Player SDK's OfflineCatalog, written for this app from its callers;
 * not the library's code.
 * - Look-ups: GET {base}videos/{id} (or videos/ref:{reference id}) of the playback API with the
 *   header "Authorization: BCOV-Policy {policy}", on a background thread; the answer goes to the
 *   VideoListener on the main thread. {base} is
 *   https://edge.api.brightcove.com/playback/v1/accounts/{account}/ ; when the JVM property
 *   ontheweb.server is set, scheme://host[:port] of that address is replaced by its value.
 * - Downloads: the chosen MP4 rendition (see MediaDownloadable) is fetched into the app's files
 *   dir (brightcove_offline/{id}.mp4) on a background thread, with a record ({id}.json: status,
 *   bytes, size, the offline copy of the video) beside it; pause keeps the part fetched and resume
 *   asks for the rest (Range). Listeners hear of each step on the main thread.
 * - Licences: a rental licence request is POSTed to {base}licenses and always ends in
 *   ODRM_PLAYBACK_NOT_ALLOWED: this stand-in grants no licence, so a downloaded copy never plays.
 */
package com.brightcove.player.edge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.MediaFormat;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;
import com.brightcove.player.offline.MediaDownloadable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OfflineCatalog {

    private static final String PLAYBACK_API = "https://edge.api.brightcove.com/playback/v1/accounts/";
    private static final int PAUSE = 1, CANCEL = 2, DELETE = 3;
    private static final Object LOCK = new Object();
    /** Downloads running in this process, by the path of their record. */
    private static final Map<String, Download> RUNNING = new HashMap<>();

    private final Context context;
    private final EventEmitter eventEmitter;
    private final String account;
    private final String policy;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MediaDownloadable.DownloadEventListener> downloadEventListeners = new CopyOnWriteArrayList<>();
    private final Map<String, MediaDownloadable> downloadables = new HashMap<>();
    /**
     * These three flags are stored, but nothing in this stub reads them, so a download starts
     * whatever the network. The SDK's catalog uses these settings to limit downloads to the
     * networks allowed.
     */
    private boolean mobileDownloadAllowed;
    private boolean meteredDownloadAllowed;
    private boolean roamingDownloadAllowed;

    public OfflineCatalog(Context context, EventEmitter eventEmitter, String account, String policy) {
        this.context = context.getApplicationContext();
        this.eventEmitter = eventEmitter;
        this.account = account;
        this.policy = policy;
    }

    public void setMobileDownloadAllowed(boolean allowed) {
        mobileDownloadAllowed = allowed;
    }

    public void setMeteredDownloadAllowed(boolean allowed) {
        meteredDownloadAllowed = allowed;
    }

    public void setRoamingDownloadAllowed(boolean allowed) {
        roamingDownloadAllowed = allowed;
    }

    // ---- look-ups ----

    public void findVideoByID(String videoId, VideoListener listener) {
        findVideo(apiUrl("videos/" + Uri.encode(videoId)), listener);
    }

    public void findVideoByReferenceID(String referenceId, VideoListener listener) {
        findVideo(apiUrl("videos/ref:" + Uri.encode(referenceId)), listener);
    }

    private void findVideo(final String url, final VideoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    HttpURLConnection connection = open(url);
                    int code = connection.getResponseCode();
                    String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                    if (code == 200) {
                        final Video video = VideoParser.buildVideoFromJSON(new JSONObject(body), eventEmitter);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVideo(video);
                            }
                        });
                        return;
                    }
                    error = "HTTP " + code + " " + body;
                } catch (IOException | JSONException e) {
                    error = e.toString();
                }
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(message);
                    }
                });
            }
        }).start();
    }

    // ---- licences ----

    public void requestRentalLicense(final Video video, final Date expiryDate, final long playDuration,
                                     final EventListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> properties = new HashMap<>();
                properties.put(Event.VIDEO, video);
                try {
                    JSONObject request = new JSONObject();
                    request.put("video_id", video.getId());
                    request.put("license_type", "rental");
                    if (expiryDate != null) {
                        request.put("expiry_date", expiryDate.getTime());
                    }
                    request.put("play_duration", playDuration);
                    HttpURLConnection connection = open(apiUrl("licenses"));
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(request.toString().getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    properties.put("error", "HTTP " + code + " "
                            + read(code < 400 ? connection.getInputStream() : connection.getErrorStream()));
                } catch (IOException | JSONException e) {
                    properties.put("error", e.toString());
                }
                // No licence is ever granted here: whatever the answer, the request is refused.
                final Event event = new Event(EventType.ODRM_PLAYBACK_NOT_ALLOWED, properties);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.processEvent(event);
                    }
                });
            }
        }).start();
    }

    // ---- tracks ----

    public void getMediaFormatTracksAvailable(Video video, final MediaDownloadable.MediaFormatListener listener) {
        final MediaDownloadable downloadable = downloadable(video);
        ArrayList<MediaFormat> renditions = new ArrayList<>();
        for (Source source : mp4Sources(video)) {
            MediaFormat format = new MediaFormat();
            format.sampleMimeType = "video/mp4";
            format.width = source.getIntegerProperty("width");
            format.height = source.getIntegerProperty("height");
            format.bitrate = source.getIntegerProperty("bitRate");
            format.maxInputSize = source.getIntegerProperty("size");
            format.durationUs = video.getDuration() * 1000L;
            renditions.add(format);
        }
        ArrayList<MediaFormat> captions = new ArrayList<>();
        for (Pair<Uri, ?> caption : captionSources(video)) {
            MediaFormat format = new MediaFormat();
            format.sampleMimeType = "text/vtt";
            format.language = String.valueOf(caption.second);
            captions.add(format);
        }
        final Bundle formats = new Bundle();
        formats.putParcelableArrayList(MediaDownloadable.VIDEO_RENDITIONS, renditions);
        formats.putParcelableArrayList(MediaDownloadable.AUDIO_LANGUAGES, new ArrayList<MediaFormat>());
        formats.putStringArrayList(MediaDownloadable.AUDIO_LANGUAGE_ROLES, new ArrayList<String>());
        formats.putParcelableArrayList(MediaDownloadable.CAPTIONS, captions);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(downloadable, formats);
            }
        });
    }

    // ---- downloads ----

    public void addDownloadEventListener(MediaDownloadable.DownloadEventListener listener) {
        if (!downloadEventListeners.contains(listener)) {
            downloadEventListeners.add(listener);
        }
    }

    public void removeDownloadEventListener(MediaDownloadable.DownloadEventListener listener) {
        downloadEventListeners.remove(listener);
    }

    public void downloadVideo(final Video video) {
        Source source = chooseSource(video);
        if (source == null) {
            final DownloadStatus status = new DownloadStatus(DownloadStatus.STATUS_ERROR, 0, 0);
            notifyListeners(new Notice() {
                @Override
                public void to(MediaDownloadable.DownloadEventListener listener) {
                    listener.onDownloadFailed(video, status);
                }
            });
            return;
        }
        File record = recordFile(video.getId());
        synchronized (LOCK) {
            if (record.exists()) {
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("url", source.getUrl());
                json.put("status", DownloadStatus.STATUS_PENDING);
                json.put("bytes", 0);
                json.put("size", source.getIntegerProperty("size"));
                json.put("requested", System.currentTimeMillis());
                json.put("video", offlineJson(video, source, mediaFile(video.getId())));
                write(record, json);
            } catch (IOException | JSONException e) {
                return;
            }
        }
        notifyListeners(new Notice() {
            @Override
            public void to(MediaDownloadable.DownloadEventListener listener) {
                listener.onDownloadRequested(video);
            }
        });
        start(video);
    }

    public void pauseVideoDownload(Video video) {
        synchronized (LOCK) {
            Download download = RUNNING.get(recordFile(video.getId()).getAbsolutePath());
            if (download != null) {
                download.stop = PAUSE;
            }
        }
    }

    public void resumeVideoDownload(Video video) {
        DownloadStatus status = getVideoDownloadStatus(video);
        if (status.getCode() == DownloadStatus.STATUS_PAUSED || status.getCode() == DownloadStatus.STATUS_ERROR) {
            start(video);
        }
    }

    public void cancelVideoDownload(Video video) {
        stopOrRemove(video, CANCEL);
    }

    public void deleteVideo(Video video) {
        stopOrRemove(video, DELETE);
    }

    public DownloadStatus getVideoDownloadStatus(Video video) {
        synchronized (LOCK) {
            JSONObject json = readRecord(recordFile(video.getId()));
            return json != null ? statusOf(recordFile(video.getId()), json)
                    : new DownloadStatus(DownloadStatus.STATUS_NOT_QUEUED, 0, 0);
        }
    }

    /** The offline copies of the downloads whose status has the given code. */
    public List<Video> findAllVideoDownload(int statusCode) {
        final Map<Video, Long> requested = new HashMap<>();
        synchronized (LOCK) {
            File[] files = directory().listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].getName().endsWith(".json")) {
                    continue;
                }
                JSONObject json = readRecord(files[i]);
                if (json != null && statusOf(files[i], json).getCode() == statusCode) {
                    requested.put(offlineVideo(json), json.optLong("requested"));
                }
            }
        }
        List<Video> videos = new ArrayList<>(requested.keySet());
        Collections.sort(videos, new Comparator<Video>() {
            @Override
            public int compare(Video a, Video b) {
                return requested.get(a).compareTo(requested.get(b));
            }
        });
        return videos;
    }

    /** The offline copy of a finished download, or null. */
    public Video findOfflineVideoById(String videoId) {
        synchronized (LOCK) {
            File record = recordFile(videoId);
            JSONObject json = readRecord(record);
            if (json == null || statusOf(record, json).getCode() != DownloadStatus.STATUS_COMPLETE) {
                return null;
            }
            return offlineVideo(json);
        }
    }

    private void start(Video video) {
        File record = recordFile(video.getId());
        Download download;
        synchronized (LOCK) {
            if (RUNNING.containsKey(record.getAbsolutePath()) || !record.exists()) {
                return;
            }
            download = new Download(video, record);
            RUNNING.put(record.getAbsolutePath(), download);
        }
        new Thread(download).start();
    }

    private void stopOrRemove(final Video video, final int how) {
        File record = recordFile(video.getId());
        synchronized (LOCK) {
            Download download = RUNNING.get(record.getAbsolutePath());
            if (download != null) {
                download.stop = how;
                return;
            }
            if (!record.exists()) {
                return;
            }
            removeFiles(video.getId());
        }
        notifyRemoved(video, how);
    }

    private void notifyRemoved(final Video video, final int how) {
        notifyListeners(new Notice() {
            @Override
            public void to(MediaDownloadable.DownloadEventListener listener) {
                if (how == CANCEL) {
                    listener.onDownloadCanceled(video);
                } else {
                    listener.onDownloadDeleted(video);
                }
            }
        });
    }

    /** Fetches one rendition into its file, from where an earlier attempt stopped. */
    private final class Download implements Runnable {

        final Video video;
        final File record;
        volatile int stop;
        long bytes;
        long size;

        Download(Video video, File record) {
            this.video = video;
            this.record = record;
        }

        @Override
        public void run() {
            File media = mediaFile(video.getId());
            boolean finished = false;
            boolean failed = false;
            try {
                JSONObject json;
                synchronized (LOCK) {
                    json = readRecord(record);
                }
                if (json == null) {
                    throw new IOException("no download record");
                }
                bytes = media.exists() ? media.length() : 0;
                size = json.optLong("size");
                HttpURLConnection connection = (HttpURLConnection) new URL(rewrite(json.getString("url"))).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (bytes > 0) {
                    connection.setRequestProperty("Range", "bytes=" + bytes + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    bytes = 0;
                }
                long length = connection.getContentLength();
                if (length >= 0) {
                    size = bytes + length;
                }
                update(DownloadStatus.STATUS_DOWNLOADING);
                if (bytes == 0) {
                    notifyListeners(new Notice() {
                        @Override
                        public void to(MediaDownloadable.DownloadEventListener listener) {
                            listener.onDownloadStarted(video, size, new HashMap<String, Serializable>());
                        }
                    });
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(media, bytes > 0);
                try {
                    byte[] buffer = new byte[16384];
                    int lastPercent = -1;
                    int n = 0;
                    while (stop == 0 && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        bytes += n;
                        final DownloadStatus status = new DownloadStatus(DownloadStatus.STATUS_DOWNLOADING, bytes, size);
                        if ((int) status.getProgress() != lastPercent) {
                            lastPercent = (int) status.getProgress();
                            update(DownloadStatus.STATUS_DOWNLOADING);
                            notifyListeners(new Notice() {
                                @Override
                                public void to(MediaDownloadable.DownloadEventListener listener) {
                                    listener.onDownloadProgress(video, status);
                                }
                            });
                        }
                    }
                    finished = n == -1;
                } finally {
                    out.close();
                    in.close();
                }
            } catch (IOException | JSONException e) {
                failed = true;
            }
            int how = stop;
            synchronized (LOCK) {
                RUNNING.remove(record.getAbsolutePath());
                if (how == CANCEL || how == DELETE) {
                    removeFiles(video.getId());
                }
            }
            if (how == CANCEL || how == DELETE) {
                notifyRemoved(video, how);
                return;
            }
            if (finished) {
                size = bytes;
            }
            final int code = finished ? DownloadStatus.STATUS_COMPLETE
                    : failed ? DownloadStatus.STATUS_ERROR : DownloadStatus.STATUS_PAUSED;
            update(code);
            final DownloadStatus status = new DownloadStatus(code, bytes, size);
            notifyListeners(new Notice() {
                @Override
                public void to(MediaDownloadable.DownloadEventListener listener) {
                    if (code == DownloadStatus.STATUS_COMPLETE) {
                        listener.onDownloadCompleted(video, status);
                    } else if (code == DownloadStatus.STATUS_ERROR) {
                        listener.onDownloadFailed(video, status);
                    } else {
                        listener.onDownloadPaused(video, status);
                    }
                }
            });
        }

        private void update(int code) {
            synchronized (LOCK) {
                JSONObject json = readRecord(record);
                if (json == null) {
                    return;
                }
                try {
                    json.put("status", code);
                    json.put("bytes", bytes);
                    json.put("size", size);
                    write(record, json);
                } catch (IOException | JSONException e) {
                    // the record keeps its last state
                }
            }
        }
    }

    private interface Notice {
        void to(MediaDownloadable.DownloadEventListener listener);
    }

    private void notifyListeners(final Notice notice) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MediaDownloadable.DownloadEventListener listener : downloadEventListeners) {
                    notice.to(listener);
                }
            }
        });
    }

    // ---- helpers ----

    private MediaDownloadable downloadable(Video video) {
        MediaDownloadable downloadable = downloadables.get(video.getId());
        if (downloadable == null) {
            downloadable = new MediaDownloadable();
            downloadables.put(video.getId(), downloadable);
        }
        return downloadable;
    }

    /** The MP4 rendition of the bitrate set on the video's MediaDownloadable, else of the first
     *  rendition in its configuration bundle, else the first one. */
    private Source chooseSource(Video video) {
        List<Source> sources = mp4Sources(video);
        MediaDownloadable downloadable = downloadables.get(video.getId());
        int bitrate = downloadable != null ? downloadable.getVideoBitrate() : 0;
        if (bitrate == 0 && downloadable != null && downloadable.getConfigurationBundle() != null) {
            ArrayList<MediaFormat> chosen = downloadable.getConfigurationBundle()
                    .getParcelableArrayList(MediaDownloadable.VIDEO_RENDITIONS);
            if (chosen != null && !chosen.isEmpty()) {
                bitrate = chosen.get(0).bitrate;
            }
        }
        for (Source source : sources) {
            if (source.getIntegerProperty("bitRate") == bitrate) {
                return source;
            }
        }
        return sources.isEmpty() ? null : sources.get(0);
    }

    private static List<Source> mp4Sources(Video video) {
        SourceCollection collection = video.getSourceCollections().get(DeliveryType.MP4);
        return collection != null ? new ArrayList<>(collection.getSources()) : new ArrayList<Source>();
    }

    @SuppressWarnings("unchecked")
    private static List<Pair<Uri, ?>> captionSources(Video video) {
        Object captions = video.getProperties().get(Video.Fields.CAPTION_SOURCES);
        return captions != null ? (List<Pair<Uri, ?>>) captions : new ArrayList<Pair<Uri, ?>>();
    }

    /** The video in the playback API's shape, with the downloaded file as its only source. */
    private static JSONObject offlineJson(Video video, Source source, File media) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", video.getId());
        json.put("name", video.getName());
        json.put("description", video.getProperties().get(Video.Fields.DESCRIPTION));
        json.put("long_description", video.getProperties().get(Video.Fields.LONG_DESCRIPTION));
        json.put("duration", video.getDuration());
        if (video.getStillImageUri() != null) {
            json.put("poster", video.getStillImageUri().toString());
        }
        json.put("thumbnail", video.getProperties().get(Video.Fields.THUMBNAIL));
        JSONObject file = new JSONObject();
        file.put("src", Uri.fromFile(media).toString());
        file.put("type", "video/mp4");
        file.put("container", "MP4");
        for (String[] key : new String[][]{{"width", "width"}, {"height", "height"},
                {"bitRate", "avg_bitrate"}, {"size", "size"}}) {
            if (source.getProperties().get(key[0]) != null) {
                file.put(key[1], source.getProperties().get(key[0]));
            }
        }
        json.put("sources", new JSONArray().put(file));
        JSONArray tracks = new JSONArray();
        for (Pair<Uri, ?> caption : captionSources(video)) {
            tracks.put(new JSONObject().put("src", caption.first.toString()).put("kind", "captions")
                    .put("srclang", String.valueOf(caption.second)));
        }
        json.put("text_tracks", tracks);
        return json;
    }

    private Video offlineVideo(JSONObject record) {
        Video video = VideoParser.buildVideoFromJSON(record.optJSONObject("video"), eventEmitter);
        video.getProperties().put(Video.Fields.OFFLINE, Boolean.TRUE);
        return video;
    }

    /** A download that no thread of this process runs any more counts as paused. */
    private static DownloadStatus statusOf(File record, JSONObject json) {
        int code = json.optInt("status");
        if ((code == DownloadStatus.STATUS_PENDING || code == DownloadStatus.STATUS_DOWNLOADING)
                && !RUNNING.containsKey(record.getAbsolutePath())) {
            code = DownloadStatus.STATUS_PAUSED;
        }
        return new DownloadStatus(code, json.optLong("bytes"), json.optLong("size"));
    }

    private File directory() {
        File directory = new File(context.getFilesDir(), "brightcove_offline");
        directory.mkdirs();
        return directory;
    }

    private File recordFile(String videoId) {
        return new File(directory(), videoId.replaceAll("[^A-Za-z0-9_-]", "_") + ".json");
    }

    private File mediaFile(String videoId) {
        return new File(directory(), videoId.replaceAll("[^A-Za-z0-9_-]", "_") + ".mp4");
    }

    private void removeFiles(String videoId) {
        mediaFile(videoId).delete();
        recordFile(videoId).delete();
    }

    private static JSONObject readRecord(File record) {
        if (!record.exists()) {
            return null;
        }
        try {
            return new JSONObject(read(new FileInputStream(record)));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static void write(File record, JSONObject json) throws IOException {
        OutputStream out = new FileOutputStream(record);
        try {
            out.write(json.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private String apiUrl(String path) {
        return rewrite(PLAYBACK_API + account + "/" + path);
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Authorization", "BCOV-Policy " + policy);
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    /** The ontheweb.server rule: requests to the app's servers go to that server, path kept. */
    private static String rewrite(String url) {
        String server = System.getProperty("ontheweb.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            String host = new URL(url).getHost();
            if (host.equals("edge.api.brightcove.com") || host.equals("203.0.113.10") || host.equals("203.0.113.48")) {
                int path = url.indexOf('/', url.indexOf("://") + 3);
                return server + (path < 0 ? "" : url.substring(path));
            }
        } catch (MalformedURLException e) {
            // not rewritten
        }
        return url;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
