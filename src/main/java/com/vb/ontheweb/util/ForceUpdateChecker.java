/*
 * Decides from three remote-config values whether the installed app must be updated, and if so
 * passes the store URL to a listener. Callers build it with with(context), attach a listener with
 * onUpdateNeeded, then call check. check reads the config's current values synchronously and
 * starts no fetch. The installed version is the package's versionName.
 */
package com.vb.ontheweb.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Asks the remote config whether this version of the app must be updated:
 * ForceUpdateChecker.with(context).onUpdateNeeded(listener).check().
 */
public class ForceUpdateChecker {

    /**
     * Remote config keys. The current-version value is compared with versionName as an exact
     * string, so "1.2" and "1.2.0" count as different.
     */
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";

    private final Context context;
    /**
     * If this stays null, check calls nothing.
     */
    private OnUpdateNeededListener onUpdateNeededListener;

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    /**
     * Calls the listener with the store URL when an update is required and the remote config's
     * current version is not this app's version.
     */
    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);
            // TextUtils.equals treats two nulls as equal and never throws on null.
            if (!TextUtils.equals(currentVersion, getAppVersion()) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(updateUrl);
            }
        }
    }

    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On a failed lookup the comparison still runs, against an empty version.
            return "";
        }
    }
}
