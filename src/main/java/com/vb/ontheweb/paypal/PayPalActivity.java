/*
 * Runs a one-time checkout for a web series. onCreate must call init, getIntentData and
 * createOrderid in that order: init finds the views that getIntentData fills, and createOrderid
 * sets the user and order ids that the request later sends. Tapping the pay button posts the order
 * to the app's server with HTTP Basic credentials, reads a checkout URL from the JSON reply, and
 * opens it in a Custom Tab. When the activity later receives an intent carrying a data URI, its
 * path segments are handed to paymentCompleteCallback. That method opens one of two detail screens
 * on success and shows a failure toast otherwise.
 */
package com.vb.ontheweb.paypal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.DetailedListActivity;
import com.vb.ontheweb.activity.DetailedListActivity2;
import com.vb.ontheweb.pojo.Webseries;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.Constants;
import com.vb.ontheweb.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayPalActivity extends AppCompatActivity {
    private Context context = this;
    private String fname,lname,currancyamt,currencyCode;
    private String userId;
    private String orderId;
    private TextView txt_name;
    private TextView txtSeriesName,txtAmt;
    private JSONArray paymentDetails;
    private final int CHROME_CUSTOM_TAB_REQUEST_CODE = 100;
    /**
     * Stays null until an intent with a data URI arrives, so earlier intents without data do not
     * trigger the callback.
     */
    List<String> params = null;
    private ProgressDialog paymentProgressDialog;
    private Webseries webseries;
    private Button iPaypal;
    private String amount,tempVal;
    private String str;
    Util util;
    /**
     * False unless the starting intent sets it; it chooses between the two detail screens opened
     * after a successful payment.
     */
    private boolean redirect_activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pal);
        // Order matters: getIntentData writes into views that init looks up, and createOrderid
        // sets the ids read when the pay request is built.
        init();
        getIntentData();
        createOrderid();


    }

    /**
     * Only the first path segment decides the outcome: a URI with path /success/... gives segments
     * ["success", ...] and counts as paid, while any other first segment shows the failure toast.
     */
    private void paymentCompleteCallback(List<String> pathSegments) {
        if(pathSegments.get(0).equals("success")) {
            Toast.makeText(context, "Payment Successful", Toast.LENGTH_LONG).show();
            // Result code 2001 reaches the caller only if this activity was started for a result,
            // and it is set before finish so it is delivered.
            setResult(2001);
            // Either detail screen receives the same webseries and IsPay true; only the activity
            // class differs, and this activity finishes in both cases.
            if(redirect_activity){
                Intent intent = new Intent(PayPalActivity.this, DetailedListActivity2.class);
                intent.putExtra("webseries",webseries);
                intent.putExtra("IsPay", true);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(PayPalActivity.this, DetailedListActivity.class);
                intent.putExtra("webseries",webseries);
                intent.putExtra("IsPay", true);
                startActivity(intent);
                finish();
            }

        } else
            Toast.makeText(context, "Payment transaction failed", Toast.LENGTH_LONG).show();
    }
    private void init(){
        txt_name = (TextView)findViewById(R.id.txt_name);
        iPaypal = (Button) findViewById(R.id.paypal_single_payment_button);
        txtSeriesName=(TextView)findViewById(R.id.series_name);
        txtAmt=(TextView)findViewById(R.id.txt_amount);
        util = new Util();
        createProgressDialog();
        onClick();
    }
    private void createProgressDialog() {
        // Not cancelable, so the user cannot dismiss it while the request runs; it is closed only
        // through hideProgress.
        paymentProgressDialog = new ProgressDialog(this, R.style.MyTheme);
        paymentProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        paymentProgressDialog.setCancelable(false);
    }
    private void showProgress() {
        paymentProgressDialog.show();
    }

    private void hideProgress() {
        // Dismissing after the activity's window has gone can throw IllegalArgumentException; it
        // is printed and not propagated.
        try {
            if (paymentProgressDialog.isShowing()) {
                paymentProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    private void getIntentData() {
        // The starting intent must carry extras with webseries, currencyPrize and currencyCode,
        // because all three are used below without checks.
        webseries = getIntent().getExtras().getParcelable("webseries");
        currancyamt = getIntent().getExtras().getString("currencyPrize");
        currencyCode = getIntent().getExtras().getString("currencyCode");
        if(getIntent().hasExtra("Redirect_Activity")){
            redirect_activity = getIntent().getExtras().getBoolean("Redirect_Activity");
        }
        // The displayed name joins two stored preference strings, each defaulting to empty, with a
        // space between them.
        fname = Util.getSharedPreferenceString(context, "12114656", "");
        lname = Util.getSharedPreferenceString(context, "1219874156", "");
        txt_name.setText(fname + " " + lname);
        txtSeriesName.setText(webseries.getTitle());
        // For INR the series' own price is both shown, after the rupee symbol, and sent; for any
        // other currency the passed currencyPrize string is shown as is, and its converted form is
        // sent.
        if(currencyCode.equals("INR")) {

            str = context.getResources().getString(R.string.rupee_symbol);
            txtAmt.setText(str + " " + webseries.getPrice());
            amount = webseries.getPrice();

        }else{
            txtAmt.setText(currancyamt);
            // convertStringToFloat returns a String, which becomes the amount sent in the request.
            tempVal = util.convertStringToFloat(currancyamt);
            amount = tempVal;
        }



    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Payment result is delivered as path segments of the redirect URI
        if (intent.getData() != null) {
            params = intent.getData().getPathSegments();
        }

        if (params != null) {
            paymentCompleteCallback(params);
        }
    }

    private void onClick(){
        iPaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is shown here and hidden in both the success and error listeners.
                showProgress();
                // Posts the order to the app's server, which creates the payment and replies with
                // JSON that holds the checkout URL.
                StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/restserver/index.php/welcome/createPayPalPayment",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONObject jsonresponse = new JSONObject(response);
                                    hideProgress();
                                    // The raw body is searched for the text "error"; any
                                    // occurrence means no tab is opened and nothing is shown to
                                    // the user.
                                    if (!response.contains("error")) {

                                        String accUrl = Util.getUrlFromJSONArray(jsonresponse);

                                        Log.v("PayPalActivity", "Account URL-----" + accUrl);


                                        CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
                                        CustomTabsIntent mCustomTabsIntent = customTabsIntent.build();

                                       // The tab is pinned to that browser package only when it is
                                       // installed; otherwise the system picks which app handles
                                       // the Custom Tab intent.
                                       if( isPackageInstalled("com.android.chrome")) {
                                           mCustomTabsIntent.intent.setPackage("com.android.chrome");
                                       }
                                        // setFlags replaces any flags already on the intent, and
                                        // NO_HISTORY keeps the checkout page out of the back
                                        // stack; CLEAR_TOP is then added on top.
                                        mCustomTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mCustomTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mCustomTabsIntent.intent.setData(Uri.parse(accUrl));
                                        startActivityForResult(mCustomTabsIntent.intent, CHROME_CUSTOM_TAB_REQUEST_CODE);

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }



                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        Log.d("GRES", error.toString());
                        // Only network and timeout failures get a toast; any other Volley error is
                        // just logged.
                        if (error instanceof NetworkError) {
                            Toast.makeText(context, "No Internet Connection,Please try again!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userid", userId);
                        params.put("amount", amount);
                        params.put("seriesid", webseries.getSeriesid());
                        params.put("orderno", orderId);
                        params.put("device_type", "android");
                        params.put("currency", currencyCode);

                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // Builds an HTTP Basic header: "user:password" is Base64-encoded without
                        // line breaks and prefixed with "Basic ".
                        String loginPassword = "YOUR_API_USER" + ":" + "YOUR_API_PASSWORD";
                        String base64EncodedCredentials = "Basic " + Base64.encodeToString(loginPassword.getBytes(), Base64.NO_WRAP);
                        params.put("Authorization", base64EncodedCredentials);
                        return params;
                    }
                };



                // The request runs on the shared Volley queue, and its listeners are called back
                // on the main thread, so they can touch views.
                VolleySingleton.getInstance(PayPalActivity.this).addToRequestQueue(request);
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * reported as false.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            this.getApplicationContext().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("firing ","Fire in the hole");
            return false;
        }
    }


    private void createOrderid() {

        userId = Constants.getUserId_2();

        // Example: userId "42" and a clock reading of 123456 ms give "PL42123456".
        orderId = "PL" + userId + System.currentTimeMillis();
    }
}
