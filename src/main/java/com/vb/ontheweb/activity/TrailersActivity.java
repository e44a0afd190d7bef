package com.vb.ontheweb.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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

/**
 * Grid of trailers; a tile plays that trailer (GridAdapter's trailer/song mode).
 */
public class TrailersActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private static final String TRAILERS_URL = "http://203.0.113.10/restserver/index.php/welcome/trailers";
    private RecyclerView trailersRecyclerView;
    private TrailersANDSongs[] trailers;
    private ProgressBar trailersProgressbar;
    private LinearLayout noDataLinearLayout;
    boolean isConnected = false;
    private boolean isRefesh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailers);
        isConnected = checkConnection();
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("homeRefresh")) {
            isRefesh = getIntent().getExtras().getBoolean("homeRefresh");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_trailers_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Trailers");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        noDataLinearLayout = (LinearLayout) findViewById(R.id.activity_trailers_grid_recycler_view_nodata_LinearLayout);
        trailersProgressbar = (ProgressBar) findViewById(R.id.trailers_progressbar);
        trailersProgressbar.setVisibility(View.VISIBLE);
        if (isConnected) {
            initTrailers();
        } else {
            showSnack();
        }
    }

    private void setTrailersGridRecyclerView() {
        GridAdapter trailersGridAdapter = new GridAdapter(this, Arrays.asList(trailers), "YES");
        trailersRecyclerView = (RecyclerView) findViewById(R.id.activity_trailers_grid_recycler_view_recyclerview);
        int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int columns = screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ? 3 : 2;
        trailersRecyclerView.setLayoutManager(new GridLayoutManager(this, columns, GridLayoutManager.VERTICAL, false));
        trailersRecyclerView.setAdapter(trailersGridAdapter);
        trailersGridAdapter.notifyDataSetChanged();
        trailersRecyclerView.setVisibility(View.VISIBLE);
    }

    private void initTrailers() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, TRAILERS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String trailersJson) {
                        trailersProgressbar.setVisibility(View.GONE);
                        try {
                            if (trailersJson.contains("No Result Found")) {
                                noDataLinearLayout.setVisibility(View.VISIBLE);
                            } else {
                                trailers = new Gson().fromJson(trailersJson, TrailersANDSongs[].class);
                                setTrailersGridRecyclerView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        trailersProgressbar.setVisibility(View.GONE);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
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
        stringRequest.setShouldCache(true);
        if (isRefesh) {
            VolleySingleton.getInstance(this).getRequestQueue().getCache().invalidate(TRAILERS_URL, true);
        }
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private boolean checkConnection() {
        isConnected = ConnectivityReceiver.isConnected();
        return isConnected;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    private void showSnack() {
        trailersProgressbar.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.activity_trailers_coordinatorLayout), "No Connection...", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        startActivity(getIntent());
                    }
                }).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
