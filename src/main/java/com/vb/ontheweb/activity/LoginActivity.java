/*
 * Sends the typed email and password to the login endpoint over Volley, as form parameters with
 * Basic authorization. A "Success" reply hands the returned user id and credentials to storeLogin,
 * then opens HomeActivity and closes this screen. Wrong credentials and Volley network, timeout
 * and server errors are reported by toast, while a modal progress dialog covers the request.
 * storeLogin is static so that SignupActivity can leave the same saved state after registering.
 */
package com.vb.ontheweb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vb.ontheweb.R;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.Constants;
import com.vb.ontheweb.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Login with email and password, the same login call as LandingActivity.initLogin.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText emailEditText, passwordEditText;
    private Button loginButton;
    private TextView forgotPasswordTextView;
    private ProgressDialog loginProgressDialog;
    /**
     * The activity itself, passed as the Context to storeLogin from inside the response callback.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        onClick();
    }

    private void init() {
        emailEditText = (EditText) findViewById(R.id.activity_login_email_editText);
        passwordEditText = (EditText) findViewById(R.id.activity_login_password_editText);
        loginButton = (Button) findViewById(R.id.activity_login_loginButton);
        forgotPasswordTextView = (TextView) findViewById(R.id.activity_login_forgot_password_textView);
        loginProgressDialog = new ProgressDialog(this, R.style.MyTheme);
        loginProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        // The dialog cannot be cancelled, so it stays up until hideProgress runs in one of the
        // request callbacks.
        loginProgressDialog.setCancelable(false);
    }

    private void onClick() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed but the password is not, so leading or trailing spaces stay
                // part of the password.
                initLogin(emailEditText.getText().toString().trim(), passwordEditText.getText().toString());
            }
        });

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
    }

    private void hideProgress() {
        // The isShowing check keeps dismiss from being called on a dialog that is already closed.
        if (loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
        }
    }

    /**
     * logs in with the typed email and password; on success the login is stored
     * the way LandingActivity.userLoggedInCheck reads it back
     */
    private void initLogin(final String userEmail, final String userPass) {
        loginProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/restserver/index.php/welcome/login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jObject = new JSONObject(response);
                    // optString returns "" for a missing key, so a reply without a message matches
                    // neither branch below and shows nothing.
                    String loginMessage = jObject.optString("message");
                    String userId = jObject.optString("id");
                    Util.printLog("login" + response);
                    // Only the exact text "Success" logs in; any message other than the
                    // wrong-credentials one gives no feedback beyond the dialog closing.
                    if (loginMessage.equals("Success")) {
                        storeLogin(mContext, userId, userEmail, userPass);
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        // Finishing keeps Back on HomeActivity from returning to this form.
                        finish();
                    } else if (loginMessage.equals("Username or Password Wrong")) {
                        Toast.makeText(LoginActivity.this, "Incorrect username or password", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // Other VolleyError kinds fall through all three checks and give no toast.
                if (error instanceof NetworkError) {
                    Toast.makeText(LoginActivity.this, "No Internet Connection,Please try again!", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(LoginActivity.this, "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(LoginActivity.this, "Server Connection Problem.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", userEmail);
                // The password goes out through Constants.md5, and logintime is the device's local
                // time in the "yyyy-MM-dd HH:mm:ss" pattern.
                params.put("password", Constants.md5(userPass));
                params.put("logintime", DateFormat.format("yyyy-MM-dd HH:mm:ss", new java.util.Date()).toString());
                params.put("ip_address", Constants.getIPAddress(false));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                String credentials = LoginActivity.this.getString(R.string.creds_key) + ":" + LoginActivity.this.getString(R.string.creds_value);
                // NO_WRAP keeps Base64 from adding a line break, which would break the header
                // value. The credentials are the creds_key and creds_value strings joined by a
                // colon.
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * stores a login the way LandingActivity.userLoggedInCheck reads it back (SignupActivity stores its sign-up the same way)
     */
    static void storeLogin(Context context, String userId, String email, String password) {
        // The user id goes to Constants and the rest to preferences. Key 45871 set to true is the
        // flag DetailedListActivity.buy requires before it opens a purchase.
        Constants.setUserId(userId);
        Util.setSharedPreferenceBoolean(context, "45871", true);
        Util.setSharedPreferenceBoolean(context, "45123871", false);
        Util.setSharedPreferenceString(context, "1256", email);
        Util.setSharedPreferenceString(context, "a745812", password);
        Util.setSharedPreferenceBoolean(context, "784962", false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context here so that its font settings apply to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
