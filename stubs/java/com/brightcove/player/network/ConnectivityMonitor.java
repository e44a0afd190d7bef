/*
 * Stand-in for the Brightcove Player SDK's ConnectivityMonitor, written for this app from its
 * callers; not the library's code. Answers from the system's ConnectivityManager and tells its
 * listeners when the connectivity changes (CONNECTIVITY_ACTION broadcast).
 */
package com.brightcove.player.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityMonitor {

    public interface Listener {
        void onConnectivityChanged(boolean connected, @Nullable NetworkInfo networkInfo);
    }

    private static ConnectivityMonitor instance;

    private final Context context;
    private final List<Listener> listeners = new ArrayList<>();

    public static synchronized ConnectivityMonitor getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ConnectivityMonitor(appContext);
        }
        return instance;
    }

    private ConnectivityMonitor(Context context) {
        this.context = context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean connected = isConnected();
                NetworkInfo networkInfo = activeNetworkInfo();
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onConnectivityChanged(connected, networkInfo);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public boolean isConnected() {
        NetworkInfo networkInfo = activeNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private NetworkInfo activeNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
