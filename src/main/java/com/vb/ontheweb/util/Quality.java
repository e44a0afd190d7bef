package com.vb.ontheweb.util;

/**
 * The MP4 renditions PlayerActivity tells apart: 270p, 360p and 540p.
 */
public enum Quality {
    LOW,
    MEDIUM,
    HIGH
}
