package com.vb.ontheweb.singleton;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.vb.ontheweb.R;

/**
 * The app's one Volley queue.
 *
 * When the JVM system property "ontheweb.server" is set (e.g. http://127.0.0.1:8089), every request
 * to the app's servers (203.0.113.10, 203.0.113.48, the host of R.string.playback_api and the media
 * host of R.string.image_path) goes to that address instead, path and query kept. Unset, URLs are
 * left as they are. The Picasso singleton that musicplayer.Application builds applies the same rewrite.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;
    private final RequestQueue mRequestQueue;
    private final String playbackHost;
    private final String imageHost;

    private VolleySingleton(Context context) {
        playbackHost = Uri.parse(context.getString(R.string.playback_api)).getHost();
        imageHost = Uri.parse(context.getString(R.string.image_path)).getHost();
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        }));
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    public String rewrite(String url) {
        String server = System.getProperty("ontheweb.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        String host = Uri.parse(url).getHost();
        if (!"203.0.113.10".equals(host) && !"203.0.113.48".equals(host)
                && (host == null || !host.equals(playbackHost) && !host.equals(imageHost))) {
            return url;
        }
        // keep what follows scheme://host[:port]
        int authorityStart = url.indexOf("://") + 3;
        int rest = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = url.indexOf(c, authorityStart);
            if (index >= 0 && index < rest) {
                rest = index;
            }
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(rest);
    }
}
