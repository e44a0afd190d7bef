/*
 * Plain stand-in for the Facebook SDK's FacebookSdk (com.facebook), written for this app from its
 * callers (LandingActivity); not the SDK's code. The real SDK only works against Facebook's
 * servers; here there is nothing to set up, so sdkInitialize does nothing.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
