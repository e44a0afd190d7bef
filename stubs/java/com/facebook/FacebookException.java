/*
 * Plain stand-in for the Facebook SDK's FacebookException (com.facebook), written for this app from
 * its callers (LandingActivity's FacebookCallback.onError); not the SDK's code.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
