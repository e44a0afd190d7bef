package com.vb.ontheweb.musicplayer;

/**
 * Posted by MusicService on the EventBus: a type number and, for some types, a text (e.g. the
 * buffered percent).
 */
public class MessageEvent {

    private final int type;
    private final String message;

    public MessageEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
