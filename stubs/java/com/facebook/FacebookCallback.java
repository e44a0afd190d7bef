/*
 * Plain stand-in for the Facebook SDK's FacebookCallback (com.facebook), written for this app from
 * its callers (LandingActivity); not the SDK's code. Told how a log-in ended.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
