/*
 * Stand-in for the Brightcove Player SDK's Event, written for this app from its callers; not the
 * library's code. A typed event with a properties map. A listener may prevent the default answer to
 * a request event (SELECT_SOURCE) and give its own through EventEmitter.respond.
 */
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    public static final String VIDEO = "video";
    public static final String SOURCE = "source";

    public Map<String, Object> properties;
    private final String type;
    private boolean defaultPrevented;
    EventListener responder;

    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties != null ? new HashMap<>(properties) : new HashMap<String, Object>();
    }

    public String getType() {
        return type;
    }

    public void preventDefault() {
        defaultPrevented = true;
    }

    boolean isDefaultPrevented() {
        return defaultPrevented;
    }
}
