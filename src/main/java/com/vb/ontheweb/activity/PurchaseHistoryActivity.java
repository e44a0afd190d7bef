/*
 * Shows the current user's paid orders in a vertical list that is fetched once, when the screen is
 * created. onCreate checks connectivity first. Only when connected does it bind the toolbar and
 * views and post the user id to the orders endpoint through the shared Volley queue. The response
 * callback does one of three things: it parses a JSON array into purchaseHistoriesList and hands
 * it to the RecyclerView, it reveals the empty-state layout, or it falls back to a "No
 * Connection..." snackbar whose Retry action restarts the activity with the same intent.
 */
package com.vb.ontheweb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.vb.ontheweb.R;
import com.vb.ontheweb.adapter.PurchaseAdapter;
import com.vb.ontheweb.pojo.PurchaseHistory;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.ConnectivityReceiver;
import com.vb.ontheweb.util.Constants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PurchaseHistoryActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    private Toolbar toolbar;
    private LinearLayout noDataLinearLayout;
    private PurchaseHistory[] purchaseHistoriesList;
    private ProgressBar purchaseProgressbar;
    private RecyclerView purchaseHistoryRecyclerView;
    private ProgressDialog purchaseProgressDialog;
    /**
     * Set once in onCreate by checkConnection; onNetworkConnectionChanged does not update it, so
     * it reflects the state at creation only.
     */
    boolean isConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        isConnected = checkConnection();
        // When offline, init is skipped, so the progress bar and no-data layout are never bound
        // and only the snackbar is shown.
        if(isConnected){
            initToolbar();
            init();
            initPurchaseHistory();
        }else{
            showSnack(isConnected);
        }
    }


    private void init() {
        noDataLinearLayout = (LinearLayout) findViewById(R.id.activity_purchase_history_nodata_LinearLayout);
        purchaseProgressbar=(ProgressBar)findViewById(R.id.purchase_progressbar);
        purchaseProgressbar.setVisibility(View.VISIBLE);

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.activity_purchase_history_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Purchase History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }


    private void initPurchaseHistory() {


        // Read when the request is built and captured as final so getParams can send it later,
        // when Volley builds the body.
        final String   userId=Constants.getUserId_2();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/restserver/index.php/welcome/orderspaid",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String purchaseHistory) {

                        // Any body containing the literal text "No result" counts as an empty
                        // history; every other body is parsed as a JSON array of PurchaseHistory.
                        if (!purchaseHistory.contains("No result")) {
                            Log.d("GP", "onResponse: "+purchaseHistory);
                            try {
                                // A JsonSyntaxException is only printed, so purchaseHistoriesList
                                // keeps its earlier value (null on a first load) and the null
                                // check below decides what is shown.
                                purchaseHistoriesList = new Gson().fromJson(purchaseHistory, PurchaseHistory[].class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if(purchaseHistoriesList!=null) {
                                initRecyclerView();
                            } else {
                                // A body that could not be turned into a list is reported with the
                                // same "No Connection..." snackbar as a network failure.
                                purchaseProgressbar.setVisibility(View.GONE);
                                showSnack(false);
                            }

                        } else {
                            noDataLinearLayout.setVisibility(View.VISIBLE);
                            purchaseProgressbar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    // Every Volley failure ends here, whether timeout, error status or no network,
                    // and hides the spinner before offering Retry.
                    error.printStackTrace();
                    purchaseProgressbar.setVisibility(View.GONE);
                    showSnack(false);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Basic auth value: the two string resources are joined with a colon and
                // Base64-encoded with NO_WRAP so that no newline ends up inside the header.
                String creds = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }

        };
        // The request runs asynchronously and Volley delivers both callbacks on the main thread,
        // which is why they can change views directly.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    private void initRecyclerView() {
        purchaseProgressbar.setVisibility(View.GONE);
        // Arrays.asList gives the adapter a fixed-size list view of the parsed array.
        PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this, Arrays.asList(purchaseHistoriesList));
        purchaseHistoryRecyclerView = (RecyclerView) findViewById(R.id.activity_purchase_history_recyclerView);
        purchaseHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        purchaseHistoryRecyclerView.setAdapter(purchaseAdapter);
        purchaseAdapter.notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any layout is inflated, lets Calligraphy apply
        // its fonts to every view of this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    // Method to manually check connection status
    private boolean checkConnection() {
        isConnected = ConnectivityReceiver.isConnected();
        return isConnected;
    }

    /**
     * Connectivity changes after creation are ignored; recovery happens only through the
     * snackbar's Retry.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        String message;
        if (isConnected) {
            message = "Good! Connected to Internet";
        } else {
            message = "No Connection...";
        }

        // Anchored to the fab8 view; LENGTH_INDEFINITE keeps it visible until Retry finishes and
        // relaunches the activity with its own intent, which reruns onCreate and the connectivity
        // check.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.fab8), message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
