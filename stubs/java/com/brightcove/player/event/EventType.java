/*
 * Stand-in for the Brightcove Player SDK's EventType, written for this app from its callers; not
 * the library's code. The event names the app emits or listens for.
 */
package com.brightcove.player.event;

public final class EventType {
    public static final String SELECT_SOURCE = "selectSource";
    public static final String DID_PLAY = "didPlay";
    public static final String DID_PAUSE = "didPause";
    public static final String BUFFERING_STARTED = "bufferingStarted";
    public static final String BUFFERING_COMPLETED = "bufferingCompleted";
    public static final String SHOW_MEDIA_CONTROLS = "showMediaControls";
    public static final String HIDE_MEDIA_CONTROLS = "hideMediaControls";
    public static final String ENTER_FULL_SCREEN = "enterFullScreen";
    public static final String EXIT_FULL_SCREEN = "exitFullScreen";
    public static final String CONFIGURATION_CHANGED = "configurationChanged";
    public static final String ODRM_LICENSE_ACQUIRED = "odrmLicenseAcquired";
    public static final String ODRM_PLAYBACK_NOT_ALLOWED = "odrmPlaybackNotAllowed";
    public static final String ODRM_SOURCE_NOT_FOUND = "odrmSourceNotFound";

    private EventType() {
    }
}
