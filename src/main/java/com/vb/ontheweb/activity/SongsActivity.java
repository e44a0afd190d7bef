/*
 * Fetches a list of video items from the back end and shows it in a grid whose column count
 * depends on screen size. listName picks the endpoint's last path segment and title the toolbar
 * text. Because both are protected, a subclass can change them to reuse the whole screen for
 * another list. The response is cached by Volley, and a true "homeRefresh" extra makes initSongs
 * expire the cached entry first. The toolbar and views are set up before the connectivity check,
 * so the spinner and toolbar appear even when offline.
 */
package com.vb.ontheweb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vb.ontheweb.R;
import com.vb.ontheweb.adapter.GridAdapter;
import com.vb.ontheweb.pojo.TrailersANDSongs;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.ConnectivityReceiver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SongsActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private RecyclerView songsRecyclerView;
    private TrailersANDSongs[] songs;
    private ProgressDialog songsProgressDialog;
    private ProgressBar songsProgressbar;
    private Toolbar toolbar;
    private LinearLayout noDataLinearLayout;
    boolean isConnected = false;
    /**
     * True only when the launching intent carries "homeRefresh" set to true; initSongs reads it.
     */
    private boolean isRefesh;
    // the back end's list and the title; TrailersActivity shows the trailers on this screen
    protected String listName = "songs", title = "Video Songs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);
        isConnected = checkConnection();
        // The chained checks leave isRefesh false when the intent has no extras or no such key.
        if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("homeRefresh"))
        {
            isRefesh=getIntent().getExtras().getBoolean("homeRefresh");
        }
        initToolbar();
        init();
        if (isConnected) {
            initSongs();
        } else {
            showSnack();
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.activity_songs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    private void init() {
        noDataLinearLayout = (LinearLayout) findViewById(R.id.activity_songs_grid_recycler_view_nodata_LinearLayout);
        songsProgressbar=(ProgressBar)findViewById(R.id.songs_progressbar);
        songsProgressbar.setVisibility(View.VISIBLE);
    }


    private void setSongsGridRecyclerView() {
        GridAdapter trailerAndSongsGridAdapter = new GridAdapter(this, Arrays.asList(songs),"YES");
        songsRecyclerView = (RecyclerView) findViewById(R.id.activity_songs_grid_recycler_view_recyclerview);
        int screenLayout = getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits of screenLayout. Large screens get 3 columns; small,
        // normal and every other size, including xlarge, get 2.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                songsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                songsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                songsRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
                break;
            default:
                songsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        }
        songsRecyclerView.setAdapter(trailerAndSongsGridAdapter);
        trailerAndSongsGridAdapter.notifyDataSetChanged();
        songsRecyclerView.setVisibility(View.VISIBLE);
    }


    private void initSongs() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/restserver/index.php/welcome/" + listName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String SongsJson) {
                        try {
                            // A body containing the literal "No Result Found" shows the
                            // empty-state layout instead of a grid.
                            if (SongsJson.contains("No Result Found")) {
                                noDataLinearLayout.setVisibility(View.VISIBLE);
                                songsProgressbar.setVisibility(View.GONE);
                            } else {
                                // Parsing and the log line below sit inside the try. An empty
                                // array "[]" makes songs[0] throw, so the catch shows the no-data
                                // layout rather than an empty grid. The same happens for malformed
                                // JSON.
                                songs = new Gson().fromJson(SongsJson, TrailersANDSongs[].class);
                                Log.d("GLOG", "SONGT :  " + songs[0].toString());
                                setSongsGridRecyclerView();
                                songsProgressbar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            noDataLinearLayout.setVisibility(View.VISIBLE);
                            songsProgressbar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server failures share the offline snackbar, whose Retry
                        // restarts the screen.
                        songsProgressbar.setVisibility(View.GONE);
                        showSnack();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                String creds = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }

        };
        // Lets Volley keep the response in its cache, so later launches without a refresh can be
        // answered from it.
        stringRequest.setShouldCache(true);
        // Invalidation happens before the request is queued. Passing true treats the entry as
        // fully expired rather than only due for a refresh, so a new network fetch is required.
        if(isRefesh) {
            VolleySingleton.getInstance(this).getRequestQueue().getCache().invalidate("http://203.0.113.10/restserver/index.php/welcome/" + listName, true);
        }
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before inflation lets Calligraphy apply its fonts to this
        // screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    // Method to manually check connection status
    private boolean checkConnection() {
        isConnected = ConnectivityReceiver.isConnected();
        return isConnected;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    // Showing the status in Snackbar
    private void showSnack() {
        // Only the offline message is needed here, because the snackbar is shown only after a
        // missing connection or a failed request.
        String message = "No Connection...";
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.fab6), message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry shows a toast and then finishes and restarts with the same intent,
                        // so the homeRefresh extra is applied again.
                        Toast.makeText(getApplicationContext(), "Retry button click", Toast.LENGTH_LONG).show();
                        finish();
                        startActivity(getIntent());
                    }
                });


        snackbar.show();
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in initToolbar behaves exactly like the Back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
