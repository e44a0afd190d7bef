/*
 * Stand-in for the Brightcove Player SDK's EventListener, written for this app from its callers;
 * not the library's code.
 */
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
