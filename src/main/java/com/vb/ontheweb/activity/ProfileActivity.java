/*
 * Lets the user edit their name and upload a profile picture. onCreate fills the fields from
 * shared preferences and wires the save button. Save checks that no field is empty, then
 * updateDetails posts the fields with Basic auth; on a "Success" message it writes the values back
 * under the same preference keys and starts HomeActivity. A picked image is shown by
 * onActivityResult and posted as Base64 by setProfilePhoto. Every request goes through the shared
 * Volley queue and uses the one ProgressDialog, which is shown when the request starts and
 * dismissed in its listeners.
 */
package com.vb.ontheweb.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mvc.imagepicker.ImagePicker;
import com.vb.ontheweb.R;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.Constants;
import com.vb.ontheweb.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    EditText firstName, lastName, emailId;
    private Toolbar toolbar;
    private ProgressDialog pd;
    Button save;
    /**
     * This activity itself, used for toasts and for preference reads and writes through Util.
     */
    private Context mContext=this;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    CircleImageView profilePic;
    ProgressBar profileProgressBar;
    // timeouts of the save in progress: it is sent again after the first two only
    private int updateTimeouts;


    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        firstName = (EditText) findViewById(R.id.first_name);
        lastName = (EditText) findViewById(R.id.last_name);
        emailId = (EditText) findViewById(R.id.email_id);
        save = (Button) findViewById(R.id.save);
        profilePic = (CircleImageView) findViewById(R.id.profile_pic);
        profileProgressBar=(ProgressBar)findViewById(R.id.profile_pic_progressbar);


        setupToolbarMenu();


        // Read-only, but it is still checked for emptiness and sent with every update.
        emailId.setEnabled(false);
        pd = new ProgressDialog(this);
        // Not cancelable, so Back or an outside touch cannot close it while a request is in
        // flight.
        pd.setCancelable(false);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyBoard();
                // length() counts characters, so a field holding only spaces passes this check.
                if (firstName.length() == 0 || lastName.length() == 0 || emailId.length() == 0) {
                    Toast.makeText(ProfileActivity.this, "Fill up all the details", Toast.LENGTH_SHORT).show();
                } else {
                    // Resetting the counter starts a new series of at most three sends for this
                    // click.
                    updateTimeouts = 0;
                    updateDetails();
                }
            }
        });

        //Setting imagepicker with minimum image resolution of 600 pixel
        ImagePicker.setMinQuality(600, 600);
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePicker.pickImage(ProfileActivity.this, "Select your image:");
            }
        });

        //Getting sharedpreference for first name, last name and email id
        firstName.setText(Util.getSharedPreferenceString(mContext, "12114656", ""));
        // The default is an empty string, so a field stays blank until a value is stored under its
        // key; updateDetails stores one on success.
        lastName.setText(Util.getSharedPreferenceString(mContext, "1219874156", ""));
        emailId.setText(Util.getSharedPreferenceString(mContext, "1256", ""));
    }

    private void hideSoftKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hide the keyboard only while it is accepting text
        if (inputManager.isAcceptingText()) {

            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
    }

    private void setupToolbarMenu() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_profile);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns this toolbar only after setSupportActionBar above.
        getSupportActionBar().setTitle("Edit Details");
        // The up arrow's click arrives as android.R.id.home in onOptionsItemSelected, which
        // handles it like Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

    }

    //Code to get user details single user
    private void getUserDetails() {

        pd.show();
        pd.setMessage("loading user details");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/restserver/index.php/welcome/users", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pd.dismiss();

                JSONArray jsonArray;
                try {
                    // Only the first object of the returned array is read. An "error" key shows a
                    // toast, and an "id" key fills the three fields. An empty array or a non-JSON
                    // body throws JSONException, which is only printed.
                    jsonArray = new JSONArray(response);
                    if (jsonArray.getJSONObject(0).has("error")) {
                        Toast.makeText(ProfileActivity.this, "Error getting user details", Toast.LENGTH_SHORT).show();
                    } else if (jsonArray.getJSONObject(0).has("id")) {
                        firstName.setText(jsonArray.getJSONObject(0).getString("name"));
                        lastName.setText(jsonArray.getJSONObject(0).getString("lastname"));
                        emailId.setText(jsonArray.getJSONObject(0).getString("email"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(ProfileActivity.this, "Error", Toast.LENGTH_SHORT).show();

                android.util.Log.i("AppLog", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringMap = new HashMap<String, String>();
                // The same user id that updateDetails sends as "id" and setProfilePhoto sends as
                // "user".
                stringMap.put("userid", Constants.getUserId_2());
                return stringMap;
            }

            //Adding basic auth credentials in request header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                // The credentials come from string resources, joined as key:value. NO_WRAP keeps
                // the encoded value on one line, because Android's default Base64 flags wrap the
                // output and end it with a newline.
                String credentials = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                map.put("Authorization", auth);
                return map;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    //Code to update user details
    private void updateDetails() {
        pd.show();
        pd.setMessage("updating user details");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/restserver/index.php/welcome/update", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Only a JSON object whose "message" is exactly "Success" counts as saved. Any
                    // other JSON body shows the connectivity toast. A non-JSON body throws
                    // JSONException, which is only printed, with no toast.
                    if (jsonObject.has("message") && jsonObject.getString("message").equals("Success")) {
                        Toast.makeText(ProfileActivity.this, "User details updated", Toast.LENGTH_SHORT).show();
                        // The stored values are read from the fields when the response arrives,
                        // under the keys that onCreate reads.
                        Util.setSharedPreferenceString(mContext, "1256",emailId.getText().toString());
                        Util.setSharedPreferenceString(mContext, "12114656",firstName.getText().toString());
                        Util.setSharedPreferenceString(mContext, "1219874156",lastName.getText().toString());
                        startActivity(new Intent(ProfileActivity.this,HomeActivity.class));
                    } else{
                        Toast.makeText(ProfileActivity.this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Only errors whose text contains "Timeout" are retried; Volley's TimeoutError
                // class name makes its toString match. Trace: a click sets the counter to 0, the
                // first timeout makes it 1 and resends, the second makes it 2 and resends, and the
                // third makes it 3 and stops. That is at most three sends per click.
                if(error.toString().contains("Timeout")) {
                    Toast.makeText(mContext, "slow internet connection", Toast.LENGTH_LONG).show();
                    if(++updateTimeouts < 3) {
                        updateDetails();
                    }
                }
                android.util.Log.i("AppLog", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // getParams runs when Volley builds the request body, so each resend builds a new
                // request and gets a fresh timestamp from the device clock in 24-hour form.
                Date d = new Date();
                String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", d).toString();
                Map<String, String> stringMap = new HashMap<String, String>();
                stringMap.put("name", firstName.getText().toString());
                stringMap.put("lastname", lastName.getText().toString());
                stringMap.put("email", emailId.getText().toString());
                stringMap.put("id", Constants.getUserId_2());
                // The address from Constants.getIPAddress(false) goes through Constants.md5 before
                // it is sent.
                stringMap.put("ip_address", Constants.md5(Constants.getIPAddress(false)));
                stringMap.put("lastupdate", date);
                return stringMap;
            }

            //Adding basic auth credentials in request header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                String credentials = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                map.put("Authorization", auth);
                return map;
            }

        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    //Sending the encoded string of chosen photo from gallery to server
    private void setProfilePhoto(final String photoString) {
        pd.setMessage("Updating profile picture");
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/restserver/index.php/welcome/saveimage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                android.util.Log.i("AppLog", response);
                Toast.makeText(ProfileActivity.this, "Profile pic uploaded successfully", Toast.LENGTH_SHORT).show();
                pd.dismiss();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes with no message to the user. The picture already
                // set in onActivityResult stays on screen.
                error.printStackTrace();
                pd.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> stringMap = new HashMap<String, String>();
                // String.valueOf turns a null photoString into the text "null" rather than putting
                // null in the map.
                stringMap.put("profilepicture", String.valueOf(photoString));
                stringMap.put("user", Constants.getUserId_2());
                return stringMap;
            }

            //Adding basic auth credentials in request header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                String credentials = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                map.put("Authorization", auth);
                return map;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    //Getting bitmap from imagepicker library
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
        // With a null bitmap, neither the view nor the server is touched.
        if (bitmap != null) {

            profilePic.setImageBitmap(bitmap);
            // Resource id 0 removes the background, so only the picked bitmap is visible.
            profilePic.setBackgroundResource(0);

            //Encoding to base 64 from bitmap
            setProfilePhoto(Constants.bitmapToBase64(bitmap));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
