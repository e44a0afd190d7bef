/*
 * Lets a user replace a temporary password with a new one for an email handed over by the
 * launching intent. onCreate always binds the views and the progress dialog. It fills the locked
 * email field and wires the submit button only when the device is connected. A click hides the
 * keyboard, validates the email and both new-password fields locally, shows a non-cancelable
 * progress dialog, and posts all four fields to the reset endpoint. The server's JSON "status"
 * code then picks the toast and any follow-up. The success and error callbacks dismiss the dialog
 * through hideProgress.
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

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vb.ontheweb.R;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.ConnectivityReceiver;
import com.vb.ontheweb.util.Constants;
import com.vb.ontheweb.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener
{
    /**
     * email is display-only, because init disables it; its text can come only from the "email"
     * extra.
     */
    private EditText email,tempPassword,newPassword,confirmPassword;
    private Button sendDetail;
    private ProgressDialog resetProgressDialog;
    private String emailId;
    boolean isConnected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_acivity);
        isConnected = checkConnection();
        // Runs before the connectivity branch so the views and dialog exist whichever branch
        // follows.
        init();
        if (isConnected) {
            // Without the extra the email field stays empty, and because it is disabled the user
            // cannot fill it in.
            if(getIntent().hasExtra("email"))
            {
                emailId=getIntent().getExtras().getString("email");
                email.setText(emailId);
            }

            onClick();
        } else {
            showSnack(false);
        }


    }

    private void createProgressDialog() {
        // setCancelable(false) stops Back or outside taps from closing the dialog, so only
        // hideProgress removes it.
        resetProgressDialog = new ProgressDialog(this,R.style.MyTheme);
        resetProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        resetProgressDialog.setCancelable(false);
    }

    private void showProgress() {
        resetProgressDialog.show();
    }

    private void hideProgress() {
        // The isShowing guard makes hideProgress harmless when called twice or before the dialog
        // was ever shown.
        if (resetProgressDialog.isShowing()) {
            resetProgressDialog.dismiss();
        }
    }


    private void hideSoftKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while an editor is accepting text, using the window token of the
        // currently focused view.
        if (inputManager.isAcceptingText()) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }


    /**
     * Co-ordinates all components with id.
     */
    private void init() {
        email=(EditText)findViewById(R.id.activity_reset_password_email_editText);
        tempPassword=(EditText)findViewById(R.id.activity_reset_temp_password_editText);
        newPassword=(EditText)findViewById(R.id.activity_reset_new_password_editText);
        confirmPassword=(EditText)findViewById(R.id.activity_reset_confiremed_password_editText);
        sendDetail=(Button)findViewById(R.id.activity_reset_password_loginButton);
        createProgressDialog();
        email.setEnabled(false);
    }


    /**
     * Handles click of all clickable components.
     */

    private void onClick() {

        sendDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                resetPasswordValidate();

            }
        });
    }

    private void resetPasswordValidate() {

        String newPass=newPassword.getText().toString();
        String confirmPass=confirmPassword.getText().toString();
        // Checks run in a fixed order: email format, then the password rule on both fields, then
        // equality. The first failing check shows its toast and stops, so no request is sent.
        // Example: two fields that each pass the rule but differ by one character reach the "does
        // not match" toast.
        if(Constants.isEmailValid(email.getText().toString()))
        {
            if(newPass!=null && confirmPass!=null) {

                if(Constants.isPasswordValid(newPass) && Constants.isPasswordValid(confirmPass))
                {

                    if(newPass.equals(confirmPass))
                    {

                        showProgress();
                        // The temporary password is sent without any local check; only the new
                        // pair is validated on the device.
                        updateResetPassword(email.getText().toString(),tempPassword.getText().toString(),newPass,confirmPass);

                    }else {
                        Toast.makeText(getApplicationContext(), "New password and confirm password does not match", Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(this, "Password should have minimum 8 characters and atlest 1 digit", Toast.LENGTH_LONG).show();
                }

            }
            else {
                Toast.makeText(getApplicationContext(), "Please enter valid password", Toast.LENGTH_LONG).show();
            }
            }

            else {
                Toast.makeText(getApplicationContext(), "Please enter valid email id", Toast.LENGTH_LONG).show();
            }
    }

    private void updateResetPassword(final String email, final String tempPass, final String newPass, final String confPass)
    {


        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/restserver/index.php/welcome/resetPassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Status "1" shows the server message and opens LandingActivity, leaving
                        // this screen on the back stack. "0" and "3" only show the message. "2"
                        // also makes the temporary-password field focusable. A missing or unknown
                        // status shows nothing before the dialog is hidden.
                        if (response != null) {
                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                Util.printLog("resetPassword"+response);
                                if (mJsonObject.has("status")) {

                                    String resCode = mJsonObject.getString("status");
                                    switch (resCode) {
                                        case "0":
                                            Toast.makeText(getApplicationContext(), "" + mJsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                            break;
                                        case "1":
                                            Toast.makeText(getApplicationContext(), "" + mJsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                            startActivity(new Intent(ResetPasswordActivity.this,LandingActivity.class));
                                            break;
                                        case "2":
                                            Toast.makeText(getApplicationContext(), "" + mJsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                            tempPassword.setFocusable(true);
                                            break;
                                        case "3":
                                            Toast.makeText(getApplicationContext(), "" + mJsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                }
                                hideProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgress();
                                Toast.makeText(ResetPasswordActivity.this, "Server Connection Problem.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is hidden first so it closes for every error type, including
                        // ones that match none of the branches below and so show no toast.
                        hideProgress();
                        if (error instanceof NetworkError) {
                            Toast.makeText(ResetPasswordActivity.this, "No Internet Connection,Please try again!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(ResetPasswordActivity.this, "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(ResetPasswordActivity.this, "Server Connection Problem.", Toast.LENGTH_LONG).show();
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These keys become the form fields of the POST body; confirm_pwd is sent even
                // though it already equals new_pwd.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("temp_pwd", tempPass);
                params.put("new_pwd", newPass);
                params.put("confirm_pwd",confPass);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String creds = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }

        };
        // The shared queue runs the request asynchronously, and the progress dialog stays up until
        // a callback hides it.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }



    // Method to manually check connection status
    private boolean checkConnection() {
        // Also stores the result in the field, so isConnected and the return value always agree.
        isConnected = ConnectivityReceiver.isConnected();
        return isConnected;
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        String message;
        if (isConnected) {
            message = "Good! Connected to Internet";

        } else {
            message = "No Connection...";
        }

        // Anchored to reset_fab; Retry finishes and restarts with the same intent, so the "email"
        // extra is read again.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.reset_fab), message, Snackbar.LENGTH_INDEFINITE)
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
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
