/*
 * Checks connectivity through ConnectivityManager's active network. The no-argument isConnected
 * uses the application instance from Defaults, while onReceive checks with the broadcast's context
 * and passes the result to the single static listener, if one is set.
 */
package com.vb.ontheweb.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network, and reports changes to the listener set here.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * A single shared static slot: assigning it replaces any earlier listener, and the listener
     * stays referenced until the slot is set back to null.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
        }
    }

    public static boolean isConnected() {
        // Relies on Defaults.onCreate having run, since before that getInstance returns null.
        return isConnected(Defaults.getInstance());
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this gives null and the method returns false. A network that is
        // still connecting counts as connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
