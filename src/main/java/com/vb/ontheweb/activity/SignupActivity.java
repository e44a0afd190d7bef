/*
 * Checks the registration form on the client, then posts it to the signup endpoint over Volley
 * with the same Basic authorization as login. On "Success" it reuses LoginActivity.storeLogin with
 * the returned id, adds name and mobile to the shared preferences, opens HomeActivity and
 * finishes. Any other server message is shown as a toast, and network, timeout and server errors
 * get fixed texts. A modal progress dialog covers the request and is dismissed in both callbacks.
 */
package com.vb.ontheweb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Registration: on success the same stored state as a login, then HomeActivity.
 */
public class SignupActivity extends AppCompatActivity {

    private EditText firstNameEditText, lastNameEditText, emailEditText, mobileEditText, passwordEditText, confirmPasswordEditText;
    private Button signUpButton;
    private ProgressDialog signUpProgressDialog;
    /**
     * The activity itself, used as the Context for the preference writes inside the response
     * callback.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        firstNameEditText = (EditText) findViewById(R.id.activity_signup_first_name_editText);
        lastNameEditText = (EditText) findViewById(R.id.activity_signup_last_name_editText);
        emailEditText = (EditText) findViewById(R.id.activity_signup_email_editText);
        mobileEditText = (EditText) findViewById(R.id.activity_signup_mobile_editText);
        passwordEditText = (EditText) findViewById(R.id.activity_signup_password_editText);
        confirmPasswordEditText = (EditText) findViewById(R.id.activity_signup_confirm_password_editText);
        signUpButton = (Button) findViewById(R.id.activity_signup_signupButton);
        signUpProgressDialog = new ProgressDialog(this, R.style.MyTheme);
        signUpProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        // The dialog cannot be cancelled, so the form stays blocked until a callback runs
        // hideProgress.
        signUpProgressDialog.setCancelable(false);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUpValidate();
            }
        });
    }

    /**
     * The checks run in order and only the first failure is reported. For example, an empty first
     * name together with a bad email shows only "Fill up all the details".
     */
    private void signUpValidate() {
        String firstName = firstNameEditText.getText().toString().trim();
        String lastName = lastNameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String mobile = mobileEditText.getText().toString().trim();
        // The password fields are not trimmed, so spaces count both in the validity check and in
        // the match below.
        String password = passwordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();

        // The email is not part of this emptiness check; isEmailValid on the next branch is what
        // judges it.
        if (firstName.length() == 0 || lastName.length() == 0 || mobile.length() == 0) {
            Toast.makeText(this, "Fill up all the details", Toast.LENGTH_LONG).show();
        } else if (!Constants.isEmailValid(email)) {
            Toast.makeText(this, "Please enter valid email id", Toast.LENGTH_LONG).show();
        } else if (!Constants.isPasswordValid(password)) {
            Toast.makeText(this, "Password should have minimum 8 characters and atlest 1 digit", Toast.LENGTH_LONG).show();
        } else if (!password.equals(confirmPassword)) {
            Toast.makeText(this, "Password and confirm password does not match", Toast.LENGTH_LONG).show();
        } else {
            initSignUp(firstName, lastName, email, mobile, password);
        }
    }

    private void hideProgress() {
        if (signUpProgressDialog.isShowing()) {
            signUpProgressDialog.dismiss();
        }
    }

    private void initSignUp(final String firstName, final String lastName, final String email, final String mobile, final String password) {
        signUpProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/restserver/index.php/welcome/signup", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jObject = new JSONObject(response);
                    String message = jObject.optString("message");
                    Util.printLog("signup" + response);
                    if (message.equals("Success")) {
                        // The stored login uses the id from this reply, together with the email
                        // and the plain password the user typed.
                        LoginActivity.storeLogin(mContext, jObject.optString("id"), email, password);
                        // The first name, last name and mobile are stored only on sign-up;
                        // storeLogin itself does not write them.
                        Util.setSharedPreferenceString(mContext, "12114656", firstName);
                        Util.setSharedPreferenceString(mContext, "1219874156", lastName);
                        Util.setSharedPreferenceString(mContext, "1279856", mobile);
                        startActivity(new Intent(SignupActivity.this, HomeActivity.class));
                        // Finishing removes this form from the back stack once the account exists.
                        finish();
                    } else {
                        // Any message other than "Success" is shown as it is; if the key is
                        // missing, optString gives "", so the toast is empty.
                        Toast.makeText(SignupActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A reply that is not JSON is only printed, and the dialog has already been
                    // dismissed above.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // These are the same three Volley error kinds as in login; any other kind closes
                // the dialog without a message.
                if (error instanceof NetworkError) {
                    Toast.makeText(SignupActivity.this, "No Internet Connection,Please try again!", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(SignupActivity.this, "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(SignupActivity.this, "Server Connection Problem.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", firstName);
                params.put("lastname", lastName);
                params.put("email", email);
                params.put("mobile", mobile);
                // The password is sent through Constants.md5 as in login, but getIPAddress gets
                // true here where login passes false.
                params.put("password", Constants.md5(password));
                params.put("ip_address", Constants.getIPAddress(true));
                params.put("device_type", "android");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                String credentials = SignupActivity.this.getString(R.string.creds_key) + ":" + SignupActivity.this.getString(R.string.creds_value);
                // NO_WRAP keeps the Base64 value on one line, as a header value needs; the key and
                // value strings are joined by a colon.
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its font settings reach this form's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
