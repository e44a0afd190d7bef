/*
 * Stand-in for the Brightcove Player SDK's VideoParser, written for this app from its callers; not
 * the library's code. Builds Video and Playlist from the playback API's JSON:
 * VIDEO = {id, name, description, long_description, duration (ms), poster, thumbnail,
 *          sources: [{src, type, container, height, width, avg_bitrate, size}],
 *          text_tracks: [{src, kind, srclang, label, mime_type}]}
 * Sources are grouped by delivery type: container MP4 as MP4, type application/x-mpegURL as HLS.
 */
package com.brightcove.player.edge;

import android.net.Uri;
import android.util.Pair;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoParser {

    public static Playlist buildPlaylistFromJSON(JSONObject json, EventEmitter eventEmitter) {
        List<Video> videos = new ArrayList<>();
        JSONArray array = json.optJSONArray("videos");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject video = array.optJSONObject(i);
            if (video != null) {
                videos.add(buildVideoFromJSON(video, eventEmitter));
            }
        }
        return new Playlist(videos);
    }

    public static Video buildVideoFromJSON(JSONObject json, EventEmitter eventEmitter) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(Video.Fields.ID, json.optString("id"));
        properties.put(Video.Fields.NAME, json.optString("name"));
        putString(properties, Video.Fields.DESCRIPTION, json, "description");
        putString(properties, Video.Fields.LONG_DESCRIPTION, json, "long_description");
        properties.put(Video.Fields.DURATION, json.optInt("duration"));
        putString(properties, Video.Fields.THUMBNAIL, json, "thumbnail");
        if (!json.isNull("poster")) {
            try {
                properties.put(Video.Fields.STILL_IMAGE_URI, new URI(json.optString("poster")));
            } catch (URISyntaxException e) {
                // no still image
            }
        }

        List<Pair<Uri, String>> captionSources = new ArrayList<>();
        JSONArray tracks = json.optJSONArray("text_tracks");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            JSONObject track = tracks.optJSONObject(i);
            if (track != null && "captions".equals(track.optString("kind")) && !track.isNull("src")) {
                captionSources.add(Pair.create(Uri.parse(track.optString("src")), track.optString("srclang")));
            }
        }
        properties.put(Video.Fields.CAPTION_SOURCES, captionSources);

        Map<DeliveryType, Set<Source>> grouped = new LinkedHashMap<>();
        JSONArray sources = json.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.optJSONObject(i);
            if (source == null || source.isNull("src")) {
                continue;
            }
            DeliveryType type;
            if ("MP4".equalsIgnoreCase(source.optString("container"))) {
                type = DeliveryType.MP4;
            } else if (source.optString("type").toLowerCase().contains("x-mpegurl")) {
                type = DeliveryType.HLS;
            } else {
                // A source that is neither an MP4 container nor an HLS type, such as a DASH
                // manifest, is dropped here and never reaches the Video. The SDK's own parser also
                // has a DASH delivery type and keeps such sources.
                continue;
            }
            Map<String, Object> sourceProperties = new HashMap<>();
            sourceProperties.put("url", source.optString("src"));
            putInteger(sourceProperties, "width", source, "width");
            putInteger(sourceProperties, "height", source, "height");
            putInteger(sourceProperties, "bitRate", source, "avg_bitrate");
            putInteger(sourceProperties, "size", source, "size");
            if (!grouped.containsKey(type)) {
                grouped.put(type, new LinkedHashSet<Source>());
            }
            grouped.get(type).add(new Source(sourceProperties));
        }
        Map<DeliveryType, SourceCollection> collections = new LinkedHashMap<>();
        for (Map.Entry<DeliveryType, Set<Source>> entry : grouped.entrySet()) {
            collections.put(entry.getKey(), new SourceCollection(entry.getKey(), entry.getValue()));
        }
        return new Video(properties, collections);
    }

    private static void putString(Map<String, Object> properties, String key, JSONObject json, String name) {
        if (!json.isNull(name)) {
            properties.put(key, json.optString(name));
        }
    }

    private static void putInteger(Map<String, Object> properties, String key, JSONObject json, String name) {
        if (!json.isNull(name)) {
            properties.put(key, json.optInt(name));
        }
    }
}
