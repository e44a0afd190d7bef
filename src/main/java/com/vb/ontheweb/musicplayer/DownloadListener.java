package com.vb.ontheweb.musicplayer;

/**
 * Receives a download's start, progress and completion; onProgress also carries calculatingETA and
 * eta.
 */
public interface DownloadListener {
    void onStart();

    void onComplete();

    void onProgress(boolean calculatingETA, int eta);
}
