/*
 * Stand-in for the Brightcove Player SDK's Source, written for this app from its callers; not the
 * library's code. One rendition or stream of a video: properties "url" (String) and, where the
 * catalog gives them, "width", "height", "bitRate", "size" (Integer).
 */
package com.brightcove.player.model;

import java.util.Map;

public class Source {

    private final Map<String, Object> properties;

    public Source(Map<String, Object> properties) {
        this.properties = properties;
    }

    public String getUrl() {
        return (String) properties.get("url");
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /** The property as an int, 0 when the source does not have it. */
    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
