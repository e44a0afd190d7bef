/*
 * Stand-in for the Brightcove Player SDK's Video, written for this app from its callers; not the
 * library's code. Properties (Fields): "id", "name", "description", "long_description",
 * "duration" (Integer, ms), "stillImageUri" (java.net.URI of the poster), "thumbnail" (String),
 * "captionSources" (List<Pair<android.net.Uri, String language>>); the sources per delivery type.
 * A copy kept by OfflineCatalog for offline use carries "offline" = true.
 */
package com.brightcove.player.model;

import java.net.URI;
import java.util.Date;
import java.util.Map;

public class Video {

    public static class Fields {
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String DESCRIPTION = "description";
        public static final String LONG_DESCRIPTION = "long_description";
        public static final String DURATION = "duration";
        public static final String STILL_IMAGE_URI = "stillImageUri";
        public static final String THUMBNAIL = "thumbnail";
        public static final String CAPTION_SOURCES = "captionSources";
        public static final String OFFLINE = "offline";
        public static final String LICENSE_EXPIRY_DATE = "licenseExpiryDate";
    }

    private final Map<String, Object> properties;
    private final Map<DeliveryType, SourceCollection> sourceCollections;

    public Video(Map<String, Object> properties, Map<DeliveryType, SourceCollection> sourceCollections) {
        this.properties = properties;
        this.sourceCollections = sourceCollections;
    }

    public String getId() {
        return getStringProperty(Fields.ID);
    }

    public String getName() {
        return getStringProperty(Fields.NAME);
    }

    public int getDuration() {
        return getIntegerProperty(Fields.DURATION);
    }

    public URI getStillImageUri() {
        return (URI) properties.get(Fields.STILL_IMAGE_URI);
    }

    /** The end of the licence of an offline copy; null while it has none. */
    public Date getLicenseExpiryDate() {
        return (Date) properties.get(Fields.LICENSE_EXPIRY_DATE);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }

    public String getStringProperty(String key) {
        Object value = properties.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The property as an int, 0 when the video does not have it. */
    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
