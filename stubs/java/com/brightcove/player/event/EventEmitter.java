/*
 * Stand-in for the Brightcove Player SDK's EventEmitter, written for this app from its callers;
 * not the library's code. Listeners are called at once, in the order they were added, on the
 * thread that emits. A request (the video view's SELECT_SOURCE) is answered by its default unless
 * a listener calls preventDefault(); that listener answers later with respond(event).
 */
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public void on(String type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public void emit(String type) {
        emit(type, null);
    }

    public void emit(String type, Map<String, Object> properties) {
        dispatch(new Event(type, properties));
    }

    /** Emits a request; responder gets the event with the answer in its properties. */
    public void request(String type, Map<String, Object> properties, EventListener responder) {
        Event event = new Event(type, properties);
        event.responder = responder;
        dispatch(event);
        if (!event.isDefaultPrevented()) {
            respond(event);
        }
    }

    public void respond(Event event) {
        EventListener responder = event.responder;
        event.responder = null;
        if (responder != null) {
            responder.processEvent(event);
        }
    }

    private void dispatch(Event event) {
        List<EventListener> list = listeners.get(event.getType());
        if (list == null) {
            return;
        }
        for (EventListener listener : new ArrayList<>(list)) {
            listener.processEvent(event);
        }
    }
}
