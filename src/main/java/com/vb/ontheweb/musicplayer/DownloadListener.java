package com.vb.ontheweb.musicplayer;

/**
 * Receives a download's start, progress and completion; onProgress also carries calculatingETA and
 * progress (percentage).
 */
public interface DownloadListener {
    void onStart();

    void onComplete();

    void onProgress(boolean calculatingETA, int progress);
}
