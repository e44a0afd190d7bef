/*
 * Sets up Sugar ORM storage and a process-wide Picasso instance when the app starts, and shuts
 * Sugar down on terminate. Every Picasso request that has a URI is passed through
 * VolleySingleton's rewrite before loading.
 */
package com.vb.ontheweb.musicplayer;

import android.net.Uri;

import com.android.volley.RequestQueue;
import com.orm.SugarContext;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.vb.ontheweb.singleton.VolleySingleton;

public class Application extends android.app.Application {

    private static Picasso picasso;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        SugarContext.init(getApplicationContext());


        // The memory cache is 2 * 1024 * 1024 = 2,097,152 bytes.
        picasso = new Picasso.Builder(this)
                .memoryCache(new LruCache(2 * 1024 * 1024))
                .indicatorsEnabled(true)
                .requestTransformer(new Picasso.RequestTransformer() {
                    // A request with no URI, such as one for a resource id, passes through
                    // unchanged. Any other request is rebuilt with the rewritten URI string.
                    @Override
                    public Request transformRequest(Request request) {
                        // "ontheweb.server", as for Volley's requests
                        return request.uri == null ? request : request.buildUpon()
                                .setUri(Uri.parse(VolleySingleton.getInstance(Application.this).rewrite(request.uri.toString()))).build();
                    }
                })
                .build();

        // Picasso throws if a singleton already exists, so this must run before any other code
        // obtains the default Picasso instance.
        Picasso.setSingletonInstance(picasso);
    }

    public static Picasso getPicasso() {
        return picasso;
    }


    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}
