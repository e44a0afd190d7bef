/*
 * Stand-in for the Brightcove Player SDK's DeliveryType, written for this app from its callers;
 * not the library's code. How a source is delivered: a progressive MP4 file or an HLS stream.
 */
package com.brightcove.player.model;

public enum DeliveryType {
    MP4,
    HLS
}
