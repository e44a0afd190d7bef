package com.vb.ontheweb.pojo;

/**
 * A video entry of DrmPlayerActivity's list (the activity keeps such a list; nothing reads its
 * members).
 */
public class VideoData {
}
