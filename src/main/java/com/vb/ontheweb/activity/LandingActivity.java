/*
 * Serves as the app's entry screen. On creation it checks connectivity, a remote-config
 * maintenance flag and a forced-update check, then either shows offline shortcuts or wires up
 * email, Google and Facebook sign-in. A session saved in shared preferences lets it log in again
 * without input, either by replaying the social login or by posting the stored email and password.
 * Both login requests are Volley POSTs with an HTTP Basic Authorization header, and a successful
 * reply starts the screen that getRedirectActivity picks from the optional "activity" intent
 * extra. One non-cancelable progress dialog is shown around these steps and hidden when a reply or
 * error arrives.
 */
package com.vb.ontheweb.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vb.ontheweb.R;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.ConnectivityReceiver;
import com.vb.ontheweb.util.Constants;
import com.vb.ontheweb.util.ForceUpdateChecker;
import com.vb.ontheweb.util.Util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Landing Activity containing facebook,google login etc. options..
 */

public class LandingActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener, ConnectivityReceiver.ConnectivityReceiverListener {

    //firebase RemoteConfig key
    public static final String KEY_MAINTANANCE_SERVEE_CHECK = "0";
    //variables
    private static final int GOOGLE_REQ_CODE = 211;
    private static final int REQUEST_CODE_PERMISSION = 2;
    //for request code
    public static final int LOGIN_REQUEST_CODE = 1002;
    private static final int SIGN_UP_REQUEST_CODE = 1001;
    private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private static final int REQUEST_LOCATION = 202;
    /**
     * Holds the result of the last checkConnection call; onCreate chooses between the online and
     * offline layouts from it.
     */
    boolean isConnected = false;
    /**
     * Created in init and fed every result in onActivityResult, which is how the Facebook login
     * started by initFb reaches its registered callback.
     */
    private CallbackManager fbCallbackManager;
    private String user_id;
    private ImageView facebookLoginImageView, googleSignImageView;
    private Button signUpButton, loginButton, skipButton;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Single dialog shared by all network steps; it is created in onCreate before any show or
     * hide, since both methods use it without a null check.
     */
    private ProgressDialog loginProgressDialog;
    /**
     * Assigned only in the online, no-forced-update path of onCreate; the Google and Facebook
     * sign-in handlers log a SIGN_UP event on it.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /* for checking force update or not */
    private boolean updateNeeded = false;

    private ProgressBar landingProgressBar;
    TextView noInternetConnection;
    Button offlineDownloads,offlineSongs;

    /**
     * Taken from the optional "activity" intent extra; when none is given it stays empty, which
     * getRedirectActivity maps to HomeActivity.
     */
    private String redirectActivity = "";
    /**
     * Set as a side effect of getRedirectActivity and passed on as the "homeRefresh" extra;
     * nothing here resets it to false, so once set true it stays true.
     */
    private boolean homeRefresh;
    LinearLayout socialHolder, loginSignUpHolder;
    TextView txt_serverdown;

    /**
     * Refers to this activity and serves as the context for the shared-preference helpers in Util.
     */
    private Context mContext = this;

    Util util = new Util();
    String mPermission = android.Manifest.permission.ACCESS_FINE_LOCATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target screen is read before anything else so that every later login path can
        // redirect to it.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("activity")) {
            redirectActivity = getIntent().getExtras().getString("activity");
        }
        // Only requests the Firebase instance token; the returned value is not kept.
        FirebaseInstanceId.getInstance().getToken();

        //needed by the facebook api....to initialize facebook sdk
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The layout must be set before the findViewById calls below and before any view is shown
        // or hidden.
        setContentView(R.layout.activity_landing);
        // Key hash failures are only logged, so a problem there does not stop the landing screen
        // from loading.
        try {
            Constants.fbKeyHash(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        noInternetConnection = (TextView) findViewById(R.id.no_internet_connection_text);
        offlineDownloads = (Button) findViewById(R.id.offline_downloads);
        offlineSongs = (Button) findViewById(R.id.offline_songs);
        socialHolder = (LinearLayout) findViewById(R.id.socialHolder);
        loginSignUpHolder = (LinearLayout) findViewById(R.id.loginSignupHolder);
        signUpButton = (Button) findViewById(R.id.activity_landing_singupButton);
        loginButton = (Button) findViewById(R.id.activity_landing_loginButton);
        skipButton = (Button) findViewById(R.id.activity_landing_skipTextView);
        txt_serverdown = (TextView) findViewById(R.id.txt_serverdown);
        createProgressDialog();
        // The dialog is shown right away and later steps hide it: the offline and server-down
        // branches do so directly, the online branch through userLoggedInCheck and the network
        // replies it triggers.
        showProgress();
        //opens the songs downloaded previously if there is no connection
        offlineDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both offline shortcuts open local screens and need no login.
                startActivity(new Intent(LandingActivity.this, DownloadManager2Activity.class));
            }
        });
        //used for playing the songs if there is no connection available
        offlineSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LandingActivity.this, JukeboxActivity.class));
            }
        });
        //to check internet connection
        isConnected = checkConnection();

        if (isConnected) {
            // Only the remote-config value decides this; the login controls stay in the layout,
            // but because init and the click wiring are skipped, tapping them does nothing.
            if (isServerDown()) {
                txt_serverdown.setVisibility(View.VISIBLE);
                hideProgress();
                Toast.makeText(getApplicationContext(), "server down , please try again some time...", Toast.LENGTH_LONG).show();
            } else {
                /* for force update check */
                ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
                // updateNeeded is set by onUpdateNeeded, so this guard skips setup only if that
                // callback has already run by the time check returns.
                if (!updateNeeded) {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    //initializing the controller
                    init();
                    //to initialize the click events
                    onClick();
                    //to initiate when google is clicked
                    googleSignInClicked();
                    //to initiate when facebook is clicked
                    fbLoginClicked();
                    //used for getting the country code of the user
                    checkCountryCode();
                    //boolean checker for if the user is already logged in or need to login again
                    try {
                        // init must run before this point because the click wiring and
                        // userLoggedInCheck use the Google client, the Facebook callback manager
                        // and the image views it assigns.
                        userLoggedInCheck();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // Offline mode swaps the sign-in controls for the two offline shortcuts; INVISIBLE
            // keeps the login/signup row's space in the layout, while GONE removes the other views
            // entirely.
            noInternetConnection.setVisibility(View.VISIBLE);
            offlineDownloads.setVisibility(View.VISIBLE);
            offlineSongs.setVisibility(View.VISIBLE);
            socialHolder.setVisibility(View.GONE);
            loginSignUpHolder.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.GONE);
            hideProgress();
        }


    }

    /**
     * Initialize
     */

    private void init() {
        // Assigns the sign-in views and clients that the click wiring, setDisableButton and
        // onActivityResult use later; requestEmail makes the Google account carry the address that
        // handleSignInResult needs.
        facebookLoginImageView = (ImageView) findViewById(R.id.activity_landing_fb_login_ImageView);
        googleSignImageView = (ImageView) findViewById(R.id.activity_landing_gPlus_login_ImageView);
        fbCallbackManager = CallbackManager.Factory.create();
        //For Google
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /*
    disable all buttons if server is disconnected
     */

    private void setDisableButton() {
        // Called from both network error handlers, so after any failed login request every sign-in
        // control is disabled and nothing here enables them again; it depends on init having
        // assigned the image views.
        skipButton.setEnabled(false);
        signUpButton.setEnabled(false);
        loginButton.setEnabled(false);
        facebookLoginImageView.setEnabled(false);
        googleSignImageView.setEnabled(false);

    }


    /* initialization of the particular firebase remote configuration key and get the particular value from the key storage on google firebase */
    private boolean isServerDown() {
        // Compares the remote-config value stored under KEY_MAINTANANCE_SERVEE_CHECK with the
        // exact string "true"; any other value counts as the server being up.
        return FirebaseRemoteConfig.getInstance().getString(KEY_MAINTANANCE_SERVEE_CHECK).equals("true");
    }


    /**
     * Creating Progresss Dialog for the animation when we try to hit the api and until we get the api response
     * also a flag when we check if our user is already logged in or not
     */


    private void createProgressDialog() {
        // Non-cancelable, so the back button cannot dismiss it while a request is pending; only
        // hideProgress closes it.
        loginProgressDialog = new ProgressDialog(this, R.style.MyTheme);
        loginProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        loginProgressDialog.setCancelable(false);
    }


    /**
     * for to show progress while loading dialog
     */
    private void showProgress() {
        loginProgressDialog.show();
    }

    /**
     * for to hide progress after the loading is done
     */
    private void hideProgress() {
        try {
            // The isShowing check makes repeated hides harmless, and the catch covers dismissing
            // after the activity's window has gone, which the framework reports as
            // IllegalArgumentException.
            if (loginProgressDialog.isShowing()) {
                loginProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }


    /**
     * On click event for those three buttons: sign up Button, loginButton and SkipButton
     * When sign up button clicked
     * Goes to the Signup activity where we provide input our details
     * starts sign up activity to get input values of the user registration
     */

    private void onClick() {

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LandingActivity.this, SignupActivity.class);
                // The result comes back through onActivityResult, which only parses results
                // carrying GOOGLE_REQ_CODE, so nothing here reads what sign-up or login return.
                startActivityForResult(intent, SIGN_UP_REQUEST_CODE);
            }
        });

        /* Login Button clicked .. Goes to the Login activty */

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LandingActivity.this, LoginActivity.class);
                startActivityForResult(intent, SIGN_UP_REQUEST_CODE);
            }
        });

        /**
         * when we try to skip the login social login and continue with the app
         */
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores true under key "784962" before leaving; initSocialLogin writes false
                // under the same key after a successful social login.
                Util.setSharedPreferenceBoolean(mContext, "784962", true);
                // getRedirectActivity runs before the putExtra argument is read, so homeRefresh
                // already reflects the chosen target when it is passed.
                startActivity(new Intent(LandingActivity.this, getRedirectActivity()).putExtra("homeRefresh", homeRefresh));

            }
        });
    }

    /**
     * for checking the country code
     * if no country code is stored yet, it is derived from the time zone name and saved.
     */

    private void checkCountryCode() {
        // Runs only while no country code is stored yet; once one is saved, the time-zone lookup
        // is skipped and Constants.USER_COUNTRY is not set by this method.
        if (Util.getSharedPreferenceString(mContext, "78523", "").equals("")) {
            // A Date carries no zone, so the name below comes from SimpleDateFormat, which formats
            // in the device's default time zone rather than GMT.
            Date currentLocalTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
            SimpleDateFormat zoneFormat = new SimpleDateFormat("z", Locale.getDefault());
            String zoneName = zoneFormat.format(currentLocalTime);
            // Example: a device whose zone prints as "IST" or "GMT+05:30" gets "IND", "GMT+05:00"
            // gets "PAK", and an unlisted name such as "EST" falls through to "US". Matching is on
            // the exact short name, so a locale that prints zones differently also lands in the
            // default.
            switch (zoneName) {
                //set the default country value
                case "IST":
                    Constants.USER_COUNTRY = "IND";
                    break;
                case "GMT+05:30":
                    Constants.USER_COUNTRY = "IND";
                    break;
                case "GMT+05:00":
                    Constants.USER_COUNTRY = "PAK";
                    break;
                case "GMT+06:00":
                    Constants.USER_COUNTRY = "BENG";
                    break;
                case "GMT+01:00":
                    Constants.USER_COUNTRY = "UK";
                    break;
                case "GMT":
                    Constants.USER_COUNTRY = "UK";
                    break;
                default:
                    Constants.USER_COUNTRY = "US";
            }
            // Persisting the code is what lets later launches skip this block.
            Util.setSharedPreferenceString(mContext, "78523", Constants.USER_COUNTRY);
        }
    }

    /**
     * Applies the Calligraphy fonts to this activity
     *
     * @param newBase
     */

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * for checking if the user is logged in or not
     * if not logged in the landing page stays
     * if logged in with a social account the social login is repeated (facebook re-logs in when the token has expired),
     * otherwise the stored email and password are used to log in
     */
    private void userLoggedInCheck() {
        // initSocialLogin writes both flags true on success, so a user who logged in socially
        // takes the social branch on the next launch.
        boolean isLoggedIn = Util.getSharedPreferenceBoolean(mContext, "45871", false);
        boolean isSocialLogin = Util.getSharedPreferenceBoolean(mContext, "45123871", false);
        if (isLoggedIn) {
            if (isSocialLogin) {
                String email = Util.getSharedPreferenceString(mContext, "1256", "");
                String firstName = Util.getSharedPreferenceString(mContext, "12114656", "");
                String lastName = Util.getSharedPreferenceString(mContext, "1219874156", "");
                String loginType = Util.getSharedPreferenceString(mContext, "8097786", "");
                // Only the exact string "Facebook", written by displayUserFbInfo, takes this
                // branch; "Google" or any other stored value replays the social login with the
                // stored names.
                if (loginType.equals("Facebook")) {
                    try {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        // isLoggedInFB is true only for a token that is present but expired. In
                        // that case the Facebook login starts again; otherwise the stored names
                        // and email are posted to the app's own endpoint without contacting
                        // Facebook.
                        boolean isLoggedInFB = accessToken != null && accessToken.isExpired();

                        //first check ... access token exists and has expired
                        if (accessToken != null && isLoggedInFB) {
                            //if access token exist and expired then re-initialize the login with readpermissions
                            initFb();
                        } else {
                            //otherwise continue with the stored details
                            hideProgress();
                            //code for handling other login... social logins
                            initSocialLogin(firstName, lastName, email);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                } else {
                    hideProgress();
                    initSocialLogin(firstName, lastName, email);
                }
            } else {
                String email = Util.getSharedPreferenceString(mContext, "1256", "");
                String userPass = Util.getSharedPreferenceString(mContext, "a745812", "");
                // The dialog is hidden here and shown again at once by initLogin, so the same
                // dialog stays up across the request.
                hideProgress();
                initLogin(email, userPass);
            }
        } else {
            hideProgress();
        }
    }

    /**
     * logs in with the stored email and password
     * and on success passes to the next screen
     *
     * @param email
     * @param userPass
     */
    private void initLogin(final String email, final String userPass) {
        // Volley delivers the reply on the main thread, so the listeners below can update views
        // and show toasts directly.
        showProgress();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/restserver/index.php/welcome/login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not valid JSON lands in the catch below and is reported as a
                    // server problem; optString returns an empty string for a missing field, so a
                    // reply without "message" ends in the final else.
                    JSONObject jObject = new JSONObject(response);
                    String loginMessage = jObject.optString("message");
                    String userId = jObject.optString("id");
                    Util.printLog("login" + response);
                    // Only the exact message "Success" counts. The user id is kept through
                    // Constants.setUserId, but unlike initSocialLogin nothing is written to shared
                    // preferences here.
                    if (loginMessage.equals("Success")) {
                        Constants.setUserId(userId);
                        hideProgress();
                        startActivity(new Intent(LandingActivity.this, getRedirectActivity()).putExtra("homeRefresh", homeRefresh));

                    } else if (loginMessage.equals("Username or Password Wrong")) {
                        // The wrong-credentials toast and hide are posted to the main looper, so
                        // they run on a later pass of the message loop rather than inside this
                        // callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LandingActivity.this, "Incorrect username or password", Toast.LENGTH_LONG).show();
                                hideProgress();
                            }
                        });

                    } else {
                        hideProgress();
                        Toast.makeText(LandingActivity.this, "Server Connection Problem.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                    Toast.makeText(LandingActivity.this, "Server Connection Problem.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error types other than the three tested here show no toast but still disable the
                // controls and hide the dialog.
                if (error instanceof NetworkError) {
                    Toast.makeText(LandingActivity.this, "No Internet Connection,Please try again!", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(LandingActivity.this, "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(LandingActivity.this, "Server Connection Problem.", Toast.LENGTH_LONG).show();
                }
                setDisableButton();
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these as the POST body. The password goes through
                // Constants.md5 first, and the login time uses the device's local clock in the
                // 24-hour yyyy-MM-dd HH:mm:ss pattern.
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", Constants.md5(userPass));
                params.put("logintime", DateFormat.format("yyyy-MM-dd HH:mm:ss", new java.util.Date()).toString());
                params.put("ip_address", Constants.getIPAddress(false));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // Builds an HTTP Basic header from two string resources joined by a colon; NO_WRAP
                // keeps the Base64 text free of line breaks, which would otherwise end up inside
                // the header value.
                String credentials = LandingActivity.this.getString(R.string.creds_key) + ":" + LandingActivity.this.getString(R.string.creds_value);
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // The request is queued on the shared Volley queue and runs asynchronously, so this method
        // returns before the reply arrives.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook callback manager first, since its login
        // activity returns through here; only GOOGLE_REQ_CODE results are also parsed as a Google
        // sign-in.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_REQ_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * For to display user information after user click on facebook login button
     *
     * @param object
     */

    private void displayUserFbInfo(JSONObject object) {
        // getString and getJSONObject throw JSONException when a field is absent, so a profile
        // missing any of these fields is only logged by the catch and no login request is sent.
        if (object != null) {
            try {
                String userFName = object.getString("first_name");
                String userLName = object.getString("last_name");
                String userEmailId = object.getString("email");
                String id = object.getString("id");
                JSONObject picture = object.getJSONObject("picture");
                JSONObject data = picture.getJSONObject("data");
                String pictureUrl = data.getString("url");

                Util.printLog("FacebookloginfName: " +
                        userFName +
                        "\nLName: " +
                        userLName +
                        "\nEmail: " +
                        userEmailId +
                        "\nPic: "
                );
                if (userEmailId != null) {
                    //hit the api
                    Bundle bundle = new Bundle();
                    bundle.putString("email_id", userEmailId);
                    bundle.putString("sign_up_method", "facebook");
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
                    // The login type is recorded before the request so that userLoggedInCheck can
                    // later choose the Facebook branch.
                    Util.setSharedPreferenceString(mContext, "8097786", "Facebook");
                    initSocialLogin(userFName, userLName, userEmailId);
                } else
                    Toast.makeText(getApplicationContext(), "Email id cannot retrive, please try other option..", Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    private void googleSignInClicked() {
        googleSignImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result returns to onActivityResult under GOOGLE_REQ_CODE and is handled by
                // handleSignInResult.
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, GOOGLE_REQ_CODE);
            }
        });
    }

    private void fbLoginClicked() {
        facebookLoginImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //for extra logout check after relogin from the fb login button
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                    initFb();
                } else {
                    initFb();
                }
            }
        });
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which is caught below and
            // logged with its status code; a null display name makes split throw
            // NullPointerException, which is also caught.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String name = account.getDisplayName();
            // Splits on single spaces and keeps only the first two pieces: "Jo Ann Lee" gives
            // first name "Jo" and last name "Ann", while a one-word name leaves the last name
            // empty.
            String[] nameSplit = name.split(" ");
            String googleFName = nameSplit[0];
            String googleLName = "";
            if (nameSplit.length > 1) {

                googleLName = nameSplit[1];
            }
            String gmailEmailId = account.getEmail();

            if (gmailEmailId != null) {
                //hit the API
                Bundle bundle = new Bundle();
                bundle.putString("email_id", gmailEmailId);
                bundle.putString("sign_up_method", "google");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

                // initSocialLogin only queues the request, and Volley delivers the reply on this
                // same main thread, so the login type below is stored before that reply can start
                // the next screen.
                initSocialLogin(googleFName, googleLName, gmailEmailId);
                Util.setSharedPreferenceString(mContext, "8097786", "Google");
                Util.printLog("GoogleloginfName: " +
                        googleFName +
                        "\nLName: " +
                        googleLName +
                        "\nEmail: " +
                        gmailEmailId +
                        "\nPic: "

                );

            } else {
                Log.i("Tomas", "");
                Toast.makeText(getApplicationContext(), "Email id cannot retrive, please try other option ..", Toast.LENGTH_LONG).show();
            }
        } catch (ApiException e) {
            // Sign in failed
            Util.printLog("signInResult:failed code=" + e.getStatusCode());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * to initialize the social logins
     * hit the social logins API or web services according to the data
     *
     * @param firstName
     * @param lastName
     * @param email
     */

    private void initSocialLogin(final String firstName, final String lastName, final String email) {
        // Posts the name and email to the social login endpoint. On success it stores the login
        // flags, the email and the returned id, which lets userLoggedInCheck replay this call on
        // the next launch.
        showProgress();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/restserver/index.php/welcome/sociallogin", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    String userId_social = jObject.optString("id");
                    Util.printLog("sociallogin" +

                            response);
                    // Success is decided by the raw text not containing "Some Details Missing"
                    // rather than by a JSON field, so any other parseable reply counts; an absent
                    // "id" becomes an empty user id through optString.
                    if (!(response.contains("Some Details Missing"))) {
                        Constants.setUserId(userId_social);
                        Util.setSharedPreferenceBoolean(mContext, "45871", true);
                        Util.setSharedPreferenceBoolean(mContext, "45123871", true);
                        Util.setSharedPreferenceString(mContext, "1256", email);
                        Util.setSharedPreferenceBoolean(mContext, "784962", false);
                        // Key "835681" receives the same server id that Constants.setUserId keeps
                        // in memory.
                        Util.setSharedPreferenceString(mContext, "835681", userId_social);

                        hideProgress();
                        startActivity(new Intent(LandingActivity.this, getRedirectActivity()).putExtra("homeRefresh", homeRefresh));

                    } else {
                        hideProgress();
                        Toast.makeText(LandingActivity.this, "Some Details Missing, please try other option..", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Only a reply that is not valid JSON reaches this catch.
                    e.printStackTrace();
                    hideProgress();
                    Toast.makeText(LandingActivity.this, "Server Connection Problem.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                    Toast.makeText(LandingActivity.this, "No Internet Connection,Please try again!", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(LandingActivity.this, "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(LandingActivity.this, "Server Connection Problem.", Toast.LENGTH_LONG).show();
                }
                setDisableButton();
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // device_type is fixed to "android"; no password or token is sent, so the server
                // receives only the names, email, address and login time.
                String loginTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", new java.util.Date()).toString();
                String ip_address = Constants.getIPAddress(false);
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("name", firstName);
                params.put("lastname", lastName);
                params.put("ip_address", ip_address);
                params.put("logintime", loginTime);
                params.put("device_type", "android");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                String credentials = LandingActivity.this.getString(R.string.creds_key) + ":" + LandingActivity.this.getString(R.string.creds_value);
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Starts the Facebook login with profile and email read permissions, then registers the
     * callback that receives the result forwarded by onActivityResult. On success it asks the
     * Graph API for the user's fields and passes the JSON to displayUserFbInfo.
     */
    private void initFb() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String userId = loginResult.getAccessToken().getUserId();
                Util.printLog("sociallogin" +

                        loginResult.getAccessToken());
                // executeAsync runs the Graph request in the background; displayUserFbInfo does
                // nothing when the object passed in is null.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        //object means we received from the facebook server
                        displayUserFbInfo(object);
                    }
                });
                Bundle parameters = new Bundle();
                // The Graph API returns only the fields it is asked for, so email must be listed
                // here for displayUserFbInfo to find it.
                parameters.putString("fields", "first_name,last_name,email,id,cover,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Util.printLog("sociallogin" + error.toString());
            }
        });

    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // Shows a non-cancelable dialog, so the user must either open the update link or quit;
        // "No, thanks" ends the process through System.exit.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("New version available")
                .setMessage("Please, update app to new version to continue.")
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                            }
                        }).setNegativeButton("No, thanks",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(1);
                                finish();
                            }
                        }).setCancelable(false).create();
        dialog.show();
        // The dialog's buttons exist only after show, so the accent colors are applied afterwards.
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorAccent));
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));
        // Marks the update as pending so the guard in onCreate can skip the login setup.
        updateNeeded = true;
    }

    /**
     * opens the update url
     *
     * @param updateUrl
     */
    private void redirectStore(String updateUrl) {
        // Opens updateUrl in whichever app handles ACTION_VIEW for it; the flag launches it as a
        // new task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Network connecions
     *
     * @return
     */
    private boolean checkConnection() {
        // Stores the result in the field as well as returning it, so the field and the return
        // value agree after each call.
        isConnected = ConnectivityReceiver.isConnected();
        return isConnected;
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     *
     * @param isConnected
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Maps the "activity" extra to a screen. "song", "trailer" and "home" pick their screens and
     * set homeRefresh, while "jukebox" and any unknown or empty value leave homeRefresh unchanged.
     * Example: "trailer" returns TrailersActivity with homeRefresh true, and "" returns
     * HomeActivity with homeRefresh untouched.
     */
    private Class getRedirectActivity() {
        Class activity;
        switch (redirectActivity) {
            case "song":
                activity = SongsActivity.class;
                homeRefresh = true;
                break;
            case "trailer":
                activity = TrailersActivity.class;
                homeRefresh = true;
                break;
            case "jukebox":
                activity = JukeboxActivity.class;
                break;
            case "home":
                activity = HomeActivity.class;
                homeRefresh = true;
                break;
            default:
                activity = HomeActivity.class;
                break;
        }
        return activity;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Finishes this screen when the re-entering activity's result code equals
        // SIGN_UP_REQUEST_CODE, so the landing page is not left underneath it.
        if (resultCode == SIGN_UP_REQUEST_CODE) {
            finish();
        }
    }
}
