/*
 * Stand-in for the Brightcove Player SDK's GoogleCastComponent, written for this app from its
 * callers; not the library's code. There is no cast device here, so the component has nothing to
 * do with the cast events the app emits (setMiniController, setCastButton, setMediaMetadata).
 */
package com.brightcove.cast;

import android.content.Context;

import com.brightcove.player.event.EventEmitter;

public class GoogleCastComponent {

    public GoogleCastComponent(EventEmitter eventEmitter, String applicationId, Context context) {
    }

    public static void initializeVideoCastManager(Context context, String applicationId, Class<?> targetActivity) {
    }
}
