/*
 * Screen where a user enters an email address to ask a remote server to reset the account
 * password, sent with Volley. Connectivity is checked once in onCreate. The button listener is
 * attached only when connected; otherwise an indefinite snackbar offers Retry, which restarts the
 * activity. A tap hides the keyboard, shows a progress dialog, checks the email format and posts
 * the address with a Basic Authorization header. The dialog is dismissed on each outcome, and a
 * response containing "success" opens ResetPasswordActivity with the email.
 */
package com.vb.ontheweb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vb.ontheweb.R;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.ConnectivityReceiver;
import com.vb.ontheweb.util.Constants;
import com.vb.ontheweb.util.Util;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotPasswordActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private Button sendEmailButton;
    private EditText emailEditText;
    boolean isConnected = false;
    private ProgressDialog forgotProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // The result decides whether the send button gets a listener at all.
        isConnected = checkConnection();
        init();
        if (isConnected) {

            onClick();

        } else {

            showSnack(false);

        }


    }

    private void hideSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when an input method is currently taking text.
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    0
            );
        }
    }

    private void init() {
        forgotProgressDialog = new ProgressDialog(this, R.style.MyTheme);
        forgotProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        emailEditText = (EditText) findViewById(R.id.activity_forgot_password_email_editText);
        sendEmailButton = (Button) findViewById(R.id.activity_forgot_password_loginButton);

    }

    private void onClick() {
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                initForgotPassword();


            }
        });
    }

    private void initForgotPassword() {

        // The dialog is shown before validation, so the invalid-email branch must dismiss it too.
        forgotProgressDialog.show();
        // Malformed addresses are rejected on the device and never sent.
        if (Constants.isEmailValid(emailEditText.getText().toString()))
        {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "http://203.0.113.48/restserver/index.php/welcome/checkforgetpassword",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            forgotProgressDialog.dismiss();
                            Util.printLog("checkforgetpassword" + response);

                            // Success is judged by a substring match on the raw response body.
                            if (response.contains("success")) {
                                Toast.makeText(ForgotPasswordActivity.this, "Request sent successfully", Toast.LENGTH_SHORT).show();
                                Intent nextActivity = new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class);
                                // The entered email is handed on so the next screen knows which
                                // account to reset.
                                nextActivity.putExtra("email", emailEditText.getText().toString());
                                startActivity(nextActivity);

                            } else
                                Toast.makeText(ForgotPasswordActivity.this, "Couldn't find Your Email ID!", Toast.LENGTH_SHORT).show();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network or HTTP error gets the same message.
                            forgotProgressDialog.dismiss();
                            Toast.makeText(ForgotPasswordActivity.this, "Server Connection Problem.", Toast.LENGTH_SHORT).show();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("email", String.valueOf(emailEditText.getText().toString()));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    // Basic credentials are "key:value" from string resources, Base64-encoded.
                    // NO_WRAP keeps the result on one line with no trailing newline, as a header
                    // value needs.
                    String auth = "Basic "
                            + Base64.encodeToString(
                            (String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value))).getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                    return headers;
                }
            };

            // Access the RequestQueue through your singleton class.
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        } else
            {
            Toast.makeText(this, "Invalid Email", Toast.LENGTH_SHORT).show();
            forgotProgressDialog.dismiss();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    private boolean checkConnection() {
        isConnected = ConnectivityReceiver.isConnected();
        return isConnected;
    }

    private void showSnack(boolean isConnected) {
        String message;
        if (isConnected) {
            message = "Good! Connected to Internet";

        } else {
            message = "No Connection...";

        }


        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.fab9), message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restarts the activity with its own intent, so onCreate checks the
                        // connection again.
                        finish();
                        startActivity(getIntent());

                    }
                });


        snackbar.show();
    }
}
