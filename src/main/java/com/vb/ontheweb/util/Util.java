/*
 * Static helpers: the app's single private SharedPreferences file, debug logging under one tag,
 * dp-to-pixel scaling, a date offset, and two text parsers for server answers and prices. Every
 * preference getter and setter goes through getPreferences to reach the same named file. The
 * setters write with apply, so the new value is visible in memory at once while the disk write
 * happens later.
 */
package com.vb.ontheweb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers: the app's stored state (one shared-preference file), logging, sizes, dates.
 */
public class Util {

    /**
     * Every setter and clearSharedPreferences act on this one file, so clearing removes every key
     * stored through this class.
     */
    private static final String PREFERENCES_NAME = "ontheweb_prefs";
    private static final String TAG = "OnTheWeb";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferenceString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean getSharedPreferenceBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setSharedPreferenceString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void clearSharedPreferences(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    public static void printLog(String message) {
        Log.d(TAG, message);
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: densityDpi 480 / 160 gives 3, so 16 dp becomes 48 px. The float cast keeps 240
        // / 160 at 1.5 rather than 1.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The href of the "approval_url" link in an answer {"id", "links":[{"rel","href"}...]}, or null
     * when there is none.
     */
    public static String getUrlFromJSONArray(JSONObject jsonObject) {
        // The opt methods return null or a fallback instead of throwing, so an answer with a
        // missing or odd shape gives null.
        JSONArray links = jsonObject.optJSONArray("links");
        if (links == null) {
            return null;
        }
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            if (link != null && "approval_url".equals(link.optString("rel"))) {
                // The first matching link wins. A link without an href gives null.
                return link.optString("href", null);
            }
        }
        return null;
    }

    /**
     * The moment the given number of days from now.
     */
    public static Date getFutureDate(int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over months and years, and a negative count moves into the
        // past.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }

    /**
     * The number in a price text, e.g. "$ 4.99" gives "4.99"; "" when the text holds none.
     */
    public String convertStringToFloat(String price) {
        if (price == null) {
            return "";
        }
        // Commas are removed first, so "1,299.00" gives "1299.00". The first number found wins, so
        // "2 x 4.99" gives "2".
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(price.replace(",", ""));
        return matcher.find() ? matcher.group() : "";
    }
}
