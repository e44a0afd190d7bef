/*
 * Drives the home screen. It builds the toolbar and navigation drawer, then, only when a
 * connection is found at start, queues Volley requests for banner trailers, the user's purchase
 * list and the series catalogue, and fills a banner slider and three horizontal lists from the
 * replies. onCreate fixes the order: widgets are looked up first, and the drawer must exist before
 * the guest flag adjusts its menu. Click handlers read fields such as paidSerieslist and isSkipped
 * that other steps or later asynchronous replies fill in, and paidSerieslist is null until the
 * purchase reply arrives. Sign-out wipes stored state and restarts this activity in a fresh task,
 * while an offline start offers a Snackbar that relaunches the same intent.
 */
package com.vb.ontheweb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.mvc.imagepicker.ImagePicker;
import com.vb.ontheweb.R;
import com.vb.ontheweb.adapter.HomeAdapter;
import com.vb.ontheweb.adapter.HomeSliderAdapter;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;
import com.vb.ontheweb.pojo.TrailersANDSongs;
import com.vb.ontheweb.pojo.Webseries;
import com.vb.ontheweb.service.PicassoImageLoadingService;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.ConnectivityReceiver;
import com.vb.ontheweb.util.Constants;
import com.vb.ontheweb.util.Defaults;
import com.vb.ontheweb.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Both listener interfaces are implemented with empty bodies below, so connectivity changes after
 * start and Google client failures leave the screen as it is.
 */
public class HomeActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, GoogleApiClient.OnConnectionFailedListener {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * These header views come from the drawer's first header and are assigned only in
     * setupNavigationView, which runs only on a connected start.
     */
    private CircleImageView nav_header_ImageView;
    private TextView nav_header_TextView,bingNowMoreTextView,forFreeMoreTextView,offersMoreTextview;
    /**
     * Raw Paid and Offers arrays from the catalogue reply; they are read only inside that reply
     * handler.
     */
    private JSONArray paidArray,offersArray;
    /**
     * Series ids taken from the purchase reply, rebuilt as a new list on each reply; guests never
     * run that request, so for them it stays null, and it is forwarded as the SeriesList extra to
     * list and detail screens.
     */
    ArrayList<String> paidSerieslist;
    /**
     * These lists are handed to HomeAdapter as they are and are only ever appended to, never
     * cleared, so each successful catalogue reply adds to whatever is already there.
     */
    private List<Webseries> freeSeries = new ArrayList<>();
    private List<Webseries> paidSeries = new ArrayList<>();
    private List<Webseries> offersseries = new ArrayList<>();
    private ImageView iv_editprofile;
    /**
     * Banner entries that Gson parses from the trailer reply; setUpcomingBanner copies them into a
     * list.
     */
    private TrailersANDSongs[] upTrailer;
    private ProgressBar homeProgressBar;
    private GoogleApiClient googleApiClient;
    /**
     * Connectivity is read once in onCreate, and that reading chooses between loading the screen
     * and showing the retry Snackbar.
     */
    boolean isConnected = false;
    private Slider slider;
    private ViewPager bannerViewPager;
    /**
     * Guest flag read in initIsSkipped; the header click listeners and the user data request all
     * branch on it.
     */
    private boolean isSkipped;
    /**
     * Points at this activity so anonymous listeners and response handlers have a Context for
     * preferences, toasts and the slider adapter.
     */
    private Context mContext = this;
    Util util = new Util();
    Set<String> set = new HashSet<>();
    /**
     * Category tags passed to HomeAdapter and matched in the item click switch to choose the
     * detail screen and the extras it gets.
     */
    private static final String STR_FREE ="free";
    private static final String STR_PAID ="paid";
    private static final String STR_OFFERS ="offers";
    /**
     * Set from the homeRefresh extra; when true, initWebseries fully expires the cached catalogue
     * so the reply comes from the network.
     */
    private boolean isRefesh;

    /**
     * Reads the refresh flag, checks connectivity, registers on the app bus and sends a
     * screen-view hit, then inflates the layout and shows the progress bar before any request is
     * queued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a present and true homeRefresh extra sets isRefesh; a false or absent extra leaves
        // it at its default of false.
        if (getIntent() != null &&
                getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("homeRefresh")) {
            if (getIntent().getExtras().getBoolean("homeRefresh")) {
                isRefesh = getIntent().getExtras().getBoolean("homeRefresh");
            }
        }

        // The connection is checked once, before the layout is set, and every data load below
        // depends on this single reading.
        isConnected = checkConnection(); //checking connection
        ((Defaults) getApplicationContext()).getBus().register(this);
        // The cast assumes the application object is Defaults; any other class would throw
        // ClassCastException here.
        Tracker mTracker = ((Defaults) getApplication()).getDefaultTracker(); //sending a screen view hit
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The layout must be set before init and the setup methods, because they all look up views
        // by id.
        setContentView(R.layout.activity_home);
        init(); // calling initilizer method here

        if (isConnected) {

            // The toolbar has to exist before setupNavigationView, because the
            // ActionBarDrawerToggle created there is bound to it.
            setupToolbarMenu(); // calling setupToolbarMenu method
            setupNavigationView(); // calling setupNavigationView method

            // initIsSkipped uses nav_header_TextView and navigationView, so it must follow
            // setupNavigationView.
            initIsSkipped(); // calling initIsSkipped method
            initNavItemSelected(); // calling initNavItemSelected method
            onMoreClicked(); // calling onMoreClicked method

            //initializing of the GoogleApiClient
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            // enableAutoManage ties the client's connect and disconnect to this activity's
            // lifecycle and sends failures to onConnectionFailed; sign-out calls the sign-in API
            // only while this client reports it is connected.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            // The banner, user and catalogue requests are queued without waiting on one another,
            // so their replies can arrive in any order.
            upcomingTrailer(); // calling upcomingTrailer/banner method
            // signed-in users get their data loaded, skipped users get a link to the Landing page
            if (!isSkipped) {
                initUserData(); // calling initUserData method
                initProfileImageClicked(); //calling initProfileImageClicked mtehod
            } else {
                // Guests get a header image that opens the landing screen in place of the profile
                // link and the purchase data.
                initOnClickLanding(); // calling initOnClickLanding method
            }
            initWebseries(); // calling initWebseries method
        } else {
            // With no connection, none of the toolbar, drawer or list setup runs; only the retry
            // Snackbar is shown.
            showSnack(); // calling showSnack method
        }

        // Sets the minimum image size for profile photos picked through ImagePicker;
        // onActivityResult reads the picked image.
        ImagePicker.setMinQuality(600, 600); // calling ImagePicker amd setting minimum 600 by 600 quality images
    }

    /*
    * Initilzing all widgets with resource file
    * */
    private void init() {
        // The More links are looked up for every start, because onMoreClicked and the catalogue
        // reply both use them; the reply reveals one only when its list has more than five
        // entries.
        bingNowMoreTextView = (TextView) findViewById(R.id.activity_home_bingnow_more_textView);
        forFreeMoreTextView = (TextView) findViewById(R.id.activity_home_forfree_more_textView);
        offersMoreTextview = (TextView) findViewById(R.id.activity_home_offers_textview_textView);
        // The bar shown here is hidden by the catalogue reply, its error handler or showSnack.
        initProgressBar();
        showProgress();
    }

    private void initProgressBar() {
        homeProgressBar = (ProgressBar) findViewById(R.id.home_progressbar);
    }

    // All methods for showing and hiding progress dialog
    private void showProgress() {

            homeProgressBar.setVisibility(View.VISIBLE);

    }
    private void hideProgress() {
        // The bar is set to GONE only when isEnabled is true; no code in this class changes that
        // state.
        if(homeProgressBar.isEnabled()) {
            homeProgressBar.setVisibility(View.GONE);
        }
    }

    /*
   * initilize the NavigationView with resource file's elements
   * */
    private void setupNavigationView() {
        navigationView = (NavigationView) findViewById(R.id.activity_home_navigationView);

        Menu m = navigationView.getMenu();
        // Each top-level item and each item of its sub-menu is passed to applyFontToMenuItem,
        // which gives every title a SpannableString copy.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }

            //the method we have create in activity
            applyFontToMenuItem(mi);
        }

        // last menu item shows the app version
        MenuItem menuItem = m.getItem((m.size() - 1));
        // The last drawer item's title is replaced by the versionName with "V " in front of it,
        // drawn smaller, grey and centred.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            SpannableString spannableString = new SpannableString("V "+version);
            // Every span covers the whole string, from index 0 to its length; RelativeSizeSpan
            // 0.8f draws the text at eight tenths of normal size.
            spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorGrey)), 0, spannableString.length(), 0);
            spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menuItem.setTitle(spannableString);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Index 0 is the first header view; the profile image, the name and the edit icon are all
        // found inside it.
        View headerView = navigationView.getHeaderView(0);

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_home_drawerLayout);

        nav_header_ImageView = (CircleImageView) headerView.findViewById(R.id.nav_header_imageView);

        nav_header_TextView = (TextView) headerView.findViewById(R.id.nav_header_textView);

        iv_editprofile = (ImageView)headerView.findViewById(R.id.iv_editprofile);

        // The toggle links the drawer to the toolbar's navigation button, and syncState sets the
        // icon to match whether the drawer is open.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,R.string.drawer_open,R.string.drawer_close);
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    private void applyFontToMenuItem(MenuItem mi) {
        SpannableString spannableString = new SpannableString(mi.getTitle());
        // Start and end are both 0, so the alignment span sits on an empty range at the start of
        // the title.
        spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mi.setTitle(spannableString);
    }


    /*
      * Initilize whether if it is sign up or skiped
      * */
    private void initIsSkipped() {

        // Reads a boolean preference under a numeric key; when the key is missing, the default of
        // true marks the session as a guest session.
        isSkipped = Util.getSharedPreferenceBoolean(mContext,"784962", true);

        // Guests see an empty header name, with log-in shown and sign-out and history hidden;
        // signed-in users keep the visibility set in the menu resource.
        if (isSkipped) {
            nav_header_TextView.setText("");
            navigationView.getMenu().findItem(R.id.item_sign_out).setVisible(false);
            navigationView.getMenu().findItem(R.id.item_history).setVisible(false);
            navigationView.getMenu().findItem(R.id.item_log_in).setVisible(true);

        }
    }

    /*
    * Initilize the NavigationView List item click
    * */
    private void initNavItemSelected() {

        // Every branch returns true, so each tap counts as handled; most branches start a screen
        // and then close the drawer, and home only closes it.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.jukebox:
                    startActivity(new Intent(HomeActivity.this,JukeboxActivity.class));
                    drawerLayout.closeDrawers();
                        break;
                    case R.id.item_web_originals:
                        // Opens the list screen with showcase 0, the same value
                        // bingNowMoreTextView sends, and forwards paidSerieslist as it stands at
                        // tap time.
                        startActivity(new Intent(HomeActivity.this, WebOriginalsActivity.class).putExtra("showcase", 0).putExtra("SeriesList", paidSerieslist));
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.item_about:
                        startActivity(new Intent(HomeActivity.this, AboutActivity.class));
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.item_contact_us:
                        startActivity(new Intent(HomeActivity.this,ContactUsActivity.class));
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.item_history:
                        startActivity(new Intent(HomeActivity.this, PurchaseHistoryActivity.class));
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.item_home:
                        drawerLayout.closeDrawers();
                        break;


                    case R.id.item_songs:
                        startActivity(new Intent(HomeActivity.this, SongsActivity.class));
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.item_trailers:
                        startActivity(new Intent(HomeActivity.this, TrailersActivity.class));
                        drawerLayout.closeDrawers();
                        break;

                    // Clears the user id and hides the edit icon, ends the Facebook and Google
                    // sessions, wipes the shared preferences, then finishes and restarts this
                    // activity; with the guest flag's key gone, the restart reads its default of
                    // true and shows the guest drawer.
                    case R.id.item_sign_out:
                        Constants.setUserId(null);
                        iv_editprofile.setVisibility(View.GONE);
                        LoginManager.getInstance().logOut();
                        if(googleApiClient.isConnected()){
                            Auth.GoogleSignInApi.signOut(googleApiClient);
                        }
                        Util.clearSharedPreferences(mContext);
                        Constants.setUserId(null);
                        drawerLayout.closeDrawers();
                        finish();
                        // NEW_TASK combined with CLEAR_TASK removes every activity in the task, so
                        // the restarted home screen is the only one left.
                        startActivity(new Intent(HomeActivity.this,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        break;
                    case R.id.item_log_in:
                        startActivity(new Intent(HomeActivity.this,LoginActivity.class));
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.download_manager:
                        startActivity(new Intent(HomeActivity.this,DownloadManager2Activity.class));
                        drawerLayout.closeDrawers();
                        break;
                }
                return true;
            }
        });
    }

    /*
    * Initilize the toolbar items here like text, font, elements, activities
    * */
    private void setupToolbarMenu() {
        // setting toolbar as per menu
        toolbar = (Toolbar) findViewById(R.id.activity_home_toolBar);
        // Setting toolbar title for print or heading of the page
        toolbar.setTitle("Navigation View");
        // Making the toolbar the action bar lets onCreateOptionsMenu inflate into it; the next
        // line hides the action bar title, so the "Navigation View" title set above is not
        // displayed.
        setSupportActionBar(toolbar);

        // for hiding supportActionbar's title of the toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    // setting Profile page on click on userName in Nav View
    private void initProfileImageClicked() {
        // The profile screen opens only if isSkipped is false at the moment of the tap.
        nav_header_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSkipped) {
                    Intent profileIntent = new Intent(HomeActivity.this, ProfileActivity.class);
                    startActivity(profileIntent);
                }
            }
        });
    }

    /*
    * Moving from Navigation Drawror to Landing page
    * */
    private void initOnClickLanding() {
        // Only guests get this listener, so a signed-in user's header image has no click action
        // set here.
        nav_header_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, LandingActivity.class));
            }
        });
    }

    /*
    * Initilize clicked listeners for the More option of the list
    * */
    private void onMoreClicked(){
        // Each More link opens the same list screen with a different showcase value: 1 beside the
        // free list, 0 beside the paid list and 2 beside offers.
        forFreeMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this,WebOriginalsActivity.class).putExtra("showcase", 1).putExtra("SeriesList", paidSerieslist));
            }
        });

        bingNowMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this,WebOriginalsActivity.class).putExtra("showcase", 0).putExtra("SeriesList", paidSerieslist));
            }
        });

        offersMoreTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this,WebOriginalsActivity.class).putExtra("showcase", 2).putExtra("SeriesList", paidSerieslist));
            }
        });

    }

    /*
   * Image selected as Profile
   * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the picker returns a bitmap, it is shown in the header with the background removed,
        // then encoded to Base64 and uploaded through setProfilePhoto.
        Bitmap bitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
        if (bitmap != null) {
            nav_header_ImageView.setImageBitmap(bitmap);
            nav_header_ImageView.setBackgroundResource(0);
            String graphicImage = Constants.bitmapToBase64(bitmap);
            Log.d("GMAP", graphicImage);
            setProfilePhoto(graphicImage);

        }
        // Any input stream the picker returns for this result is closed here; an IOException while
        // closing is printed and ignored.
        InputStream inputStream = ImagePicker.getInputStreamFromResult(this, requestCode, resultCode, data);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK the needsRefresh extra, which defaults to false, is shown as a toast
        // reading true or false.
        if (resultCode == RESULT_OK) {
            boolean needsRefresh = data.getBooleanExtra("needsRefresh", false);
            Toast.makeText(this, String.valueOf(needsRefresh), Toast.LENGTH_SHORT).show();
        }
    }

    // using for fonts
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    //inflating the toolbar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates toolbar_menu into the action bar set up in setupToolbarMenu; returning true
        // makes the menu show.
        getMenuInflater().inflate(R.menu.toolbar_menu,menu);

        return true;
    }

    //fetching user data like who is the user and stroing in SharedPreferences
    private void initUserData() {

        // POSTs the user id as a form field; the reply stores name, last name and mobile in
        // preferences, shows the name in the header and rebuilds paidSerieslist from seriesidlist.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/restserver/index.php/welcome/usersPurchaseList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Util.printLog("usersPurchaseList"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Util.setSharedPreferenceString(mContext, "12114656", jsonObject.getString("name"));
                    Util.setSharedPreferenceString(mContext, "1219874156", jsonObject.getString("lastname"));
                    Util.setSharedPreferenceString(mContext, "1279856", jsonObject.getString("mobile"));
                    JSONArray seriesProductIdsArray =  jsonObject.getJSONArray("seriesidlist");
                    // The name is upper-cased only for display; the stored preference keeps the
                    // server's casing.
                    nav_header_TextView.setText(jsonObject.getString("name").toUpperCase());
                    paidSerieslist = new ArrayList<>();
                    // The loop runs only when the array's text contains "seriesid", so an empty
                    // array leaves an empty list rather than null; for example,
                    // [{"seriesid":7},{"seriesid":9}] gives the list "7", "9".
                    if(seriesProductIdsArray.toString().contains("seriesid")){
                        for (int i=0; i<seriesProductIdsArray.length(); i++){
                            JSONObject seriesObj = seriesProductIdsArray.getJSONObject(i);
                            paidSerieslist.add(seriesObj.getString("seriesid"));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.printLog("usersPurchaseList"+error.toString());
                // When the request fails, the edit-profile icon is hidden.
                iv_editprofile.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", Constants.getUserId_2());
                return params;
            }

            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> params = new HashMap<String, String>();

                // The credentials come from string resources, are joined as key:value and are
                // Base64-encoded with NO_WRAP so the header value has no line break; the other
                // requests here build the same header.
                String creds = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }
        };
        // Added to the shared Volley queue; Volley delivers replies on the main thread, so the
        // handlers can update views directly.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    //fetching webseries details like free ,paid,offers ...etc
    private void initWebseries() {

        // GETs the whole catalogue; the reply holds Free, Paid and Offers arrays, each parsed into
        // Webseries objects and bound to its own RecyclerView.
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,"http://203.0.113.10/restserver/index.php/welcome/webseries" ,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // All three arrays are required; if one is missing, the exception is thrown
                    // before any list is filled, and hideProgress is skipped with it.
                    JSONArray freeArray = response.getJSONArray("Free");
                    paidArray = response.getJSONArray("Paid");
                    offersArray = response.getJSONArray("Offers");
                    for(int i =0; i<freeArray.length(); i++){
                        Webseries webseries = new Webseries();
                        JSONObject jsonObject = freeArray.getJSONObject(i);
                        webseries.setSeriesid(jsonObject.getString("seriesid"));
                        webseries.setTitle(jsonObject.getString("title"));
                        webseries.setDescription(jsonObject.getString("description"));
                        webseries.setLongdescription(jsonObject.getString("longdescription"));
                        webseries.setGeneres(jsonObject.getString("generes"));
                        webseries.setCast(jsonObject.getString("cast"));
                        webseries.setEpitype(jsonObject.getString("epitype"));
                        webseries.setPrice(jsonObject.getString("price"));
                        webseries.setFolderid(jsonObject.getString("folderid"));
                        webseries.setTamilfolderid(jsonObject.getString("tamilfolderid"));
                        webseries.setTelugufolderid(jsonObject.getString("telugufolderid"));
                        webseries.setCreatedate(jsonObject.getString("createdate"));
                        webseries.setImage(jsonObject.getString("image"));
                        webseries.setStatus(jsonObject.getString("status"));
                        // is_new must be numeric: 1 means new, any other number means not new, and
                        // a missing or non-numeric value throws and stops the whole parse.
                        webseries.setIsNew(jsonObject.getInt("is_new") == 1);
                        webseries.setIs_free(jsonObject.getString("is_free"));
                        webseries.setPrice(jsonObject.getString("price"));
                        webseries.setPakinr(jsonObject.getString("pakinr"));
                        webseries.setPound(jsonObject.getString("pound"));
                        webseries.setBanginr(jsonObject.getString("banginr"));
                        webseries.setDollar(jsonObject.getString("dollar"));
                        freeSeries.add(webseries);
                    }
                    // Paid entries also read the Hindi trailer, offer price, both SKU numbers and
                    // the combo and freemium flags that the click handler uses later.
                    for(int i =0; i<paidArray.length(); i++){
                        JSONObject jsonObject = paidArray.getJSONObject(i);
                        Webseries webseries = new Webseries();
                        webseries.setSeriesid(jsonObject.getString("seriesid"));
                        webseries.setTitle(jsonObject.getString("title"));
                        webseries.setDescription(jsonObject.getString("description"));
                        webseries.setLongdescription(jsonObject.getString("longdescription"));
                        webseries.setGeneres(jsonObject.getString("generes"));
                        webseries.setCast(jsonObject.getString("cast"));
                        webseries.setEpitype(jsonObject.getString("epitype"));
                        webseries.setPrice(jsonObject.getString("price"));
                        webseries.setFolderid(jsonObject.getString("folderid"));
                        webseries.setTamilfolderid(jsonObject.getString("tamilfolderid"));
                        webseries.setTelugufolderid(jsonObject.getString("telugufolderid"));
                        webseries.setCreatedate(jsonObject.getString("createdate"));
                        webseries.setImage(jsonObject.getString("image"));
                        webseries.setStatus(jsonObject.getString("status"));
                        webseries.setHinditrailer(jsonObject.getString("hinditrailer"));
                        webseries.setPrice(jsonObject.getString("price"));
                        webseries.setPakinr(jsonObject.getString("pakinr"));
                        webseries.setPound(jsonObject.getString("pound"));
                        webseries.setBanginr(jsonObject.getString("banginr"));
                        webseries.setDollar(jsonObject.getString("dollar"));
                        webseries.setIsNew(jsonObject.getInt("is_new") == 1);
                        webseries.setIs_free(jsonObject.getString("is_free"));
                        webseries.setOffer_price(jsonObject.getString("offer_price"));
                        webseries.setSin_android_sku_no(jsonObject.getString("sin_android_sku_no"));
                        webseries.setCom_android_sku_no(jsonObject.getString("com_android_sku_no"));
                        webseries.setIs_combo(jsonObject.getString("is_combo"));
                        webseries.setIs_freemium(jsonObject.getString("is_freemium"));

                        paidSeries.add(webseries);
                    }
                    // Offer entries add combo and SKU image fields; the part-two and combo folder
                    // and trailer keys are read only when is_combo is "1", so only combos need
                    // them.
                    for(int i=0; i<offersArray.length(); i++){
                        JSONObject jsonObject = offersArray.getJSONObject(i);
                        Webseries webseries = new Webseries();
                        webseries.setSeriesid(jsonObject.getString("seriesid"));
                        webseries.setTitle(jsonObject.getString("title"));
                        webseries.setDescription(jsonObject.getString("description"));
                        webseries.setLongdescription(jsonObject.getString("longdescription"));
                        webseries.setGeneres(jsonObject.getString("generes"));
                        webseries.setCast(jsonObject.getString("cast"));
                        webseries.setEpitype(jsonObject.getString("epitype"));
                        webseries.setPrice(jsonObject.getString("price"));
                        webseries.setFolderid(jsonObject.getString("folderid"));
                        webseries.setTamilfolderid(jsonObject.getString("tamilfolderid"));
                        webseries.setTelugufolderid(jsonObject.getString("telugufolderid"));
                        webseries.setCreatedate(jsonObject.getString("createdate"));
                        webseries.setImage(jsonObject.getString("image"));
                        webseries.setStatus(jsonObject.getString("status"));
                        webseries.setHinditrailer(jsonObject.getString("hinditrailer"));
                        webseries.setPrice(jsonObject.getString("price"));
                        webseries.setPakinr(jsonObject.getString("pakinr"));
                        webseries.setPound(jsonObject.getString("pound"));
                        webseries.setBanginr(jsonObject.getString("banginr"));
                        webseries.setDollar(jsonObject.getString("dollar"));
                        webseries.setCombo_discription(jsonObject.getString("combo_discription"));
                        webseries.setCombo_title(jsonObject.getString("combo_title"));
                        webseries.setOffer_price(jsonObject.getString("offer_price"));
                        webseries.setWeb_series_combo_id(jsonObject.getString("web_series_combo_id"));
                        webseries.setSin_android_sku_no(jsonObject.getString("sin_android_sku_no"));
                        webseries.setCom_android_sku_no(jsonObject.getString("com_android_sku_no"));
                        webseries.setSku_thumb_image(jsonObject.getString("sku_thumb_image"));
                        webseries.setSku_main_image(jsonObject.getString("sku_main_image"));
                        webseries.setIs_combo(jsonObject.getString("is_combo"));
                        webseries.setIsNew(jsonObject.getInt("is_new") == 1);
                        webseries.setIs_free(jsonObject.getString("is_free"));
                        webseries.setIs_freemium(jsonObject.getString("is_freemium"));
                        // is_combo was already read from the reply above, so it is non-null here
                        // unless the server sent JSON null.
                        if(webseries.getIs_combo().equals("1")){
                            webseries.setPart2_title(jsonObject.getString("part2_title"));
                            webseries.setPart2_description(jsonObject.getString("part2_description"));
                            webseries.setPart2_longdescription(jsonObject.getString("part2_longdescription"));
                            webseries.setCombo_cast(jsonObject.getString("combo_cast"));
                            webseries.setCombo_folderid(jsonObject.getString("combo_folderid"));
                            webseries.setCombo_tamilfolderid(jsonObject.getString("combo_tamilfolderid"));
                            webseries.setCombo_telugufolderid(jsonObject.getString("combo_telugufolderid"));
                            webseries.setCombo_hinditrailer(jsonObject.getString("combo_hinditrailer"));
                            webseries.setCombo_tamiltrailer(jsonObject.getString("combo_tamiltrailer"));
                            webseries.setCombo_telugutrailer(jsonObject.getString("combo_telugutrailer"));
                        }
                        offersseries.add(webseries);
                    }

                    // Each list is bound to its RecyclerView even when empty, and its More link is
                    // shown only when the list has more than five entries: six paid series reveal
                    // it, five do not.
                    if(paidSeries != null){
                        initCategoryListData(STR_PAID,R.id.now_showing_recyclerview,paidSeries);
                        if(paidSeries.size()>5) {
                            bingNowMoreTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    if(offersseries != null){
                        initCategoryListData(STR_OFFERS,R.id.activity_home_offers_recyclerView,offersseries);
                        if(offersseries.size()>5) {
                            offersMoreTextview.setVisibility(View.VISIBLE);
                        }
                    }

                    if(freeSeries != null){
                        initCategoryListData(STR_FREE,R.id.activity_home_forfree_recyclerView,freeSeries);
                        if(freeSeries.size()>5) {
                            forFreeMoreTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    hideProgress();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure hides the progress bar; only errors whose text contains "Timeout"
                // show a toast and queue the whole request again, once per timeout.
                hideProgress();
                if(error.toString().contains("Timeout")){
                    Toast.makeText(mContext,"slow internet connection",Toast.LENGTH_LONG).show();
                    initWebseries();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> params = new HashMap<String, String>();

                String creds = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }
        };
        // Replies are cached under the request URL; when isRefesh is set, that entry is fully
        // expired first, so the next reply comes from the network and not the cache.
        jsonRequest.setShouldCache(true);
        if(isRefesh) {
            VolleySingleton.getInstance(this).getRequestQueue().getCache().invalidate("http://203.0.113.10/restserver/index.php/welcome/webseries", true);
        }
        VolleySingleton.getInstance(this).addToRequestQueue(jsonRequest);
    }

    //initilize banner/upcoming trailer details form the server
    private void upcomingTrailer() {
        // Banner data arrives as a JSON array that Gson maps directly to TrailersANDSongs[]; a
        // null result skips the slider.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://203.0.113.10/restserver/index.php/welcome/upcomming_Trailers", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("UP",response);
                    upTrailer = new Gson().fromJson(response,TrailersANDSongs[].class);
                    if(upTrailer != null) {
                        setUpcomingBanner();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts retry, by queueing a new request of the same kind; other errors
                // leave the banner empty.
                if(error.toString().contains("Timeout")){
                    upcomingTrailer();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> params = new HashMap<String, String>();

                String creds = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    //setting each product in the list
    private void initCategoryListData(final String fromType, int recyclerViewId, List<Webseries> seriesList) {
        RecyclerView recyclerView = (RecyclerView) findViewById(recyclerViewId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        HomeAdapter adapter = new HomeAdapter(R.layout.adapter_home, seriesList,fromType,this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = null;
                // The tapped item is read from the adapter's own data at position i, so it matches
                // the row that is shown.
                Webseries webseries = (Webseries) baseQuickAdapter.getData().get(i);
                String isCombo = webseries.getIs_combo();
               // Offers choose the screen by is_combo, with "1" opening DetailedListActivity2 and
               // any other value DetailedListActivity; offer and paid taps pass the freemium flag
               // and purchased ids, while free taps pass neither.
               switch (fromType){
                   case STR_OFFERS:
                       if(isCombo.equals("1")) { //if the product a combo
                           intent = new Intent(HomeActivity.this,DetailedListActivity2.class);
                       } else {//if the product a single part
                           intent = new Intent(HomeActivity.this,DetailedListActivity.class);
                       }
                       intent.putExtra("isFreemium",((Webseries)baseQuickAdapter.getData().get(i)).getIs_freemium());
                       intent.putExtra("SeriesList",paidSerieslist);
                       break;

                   case STR_FREE:
                       intent = new Intent(HomeActivity.this, DetailedListActivity.class);
                       break;
                   case STR_PAID:
                       intent = new Intent(HomeActivity.this, DetailedListActivity.class);
                       intent.putExtra("isFreemium",((Webseries)baseQuickAdapter.getData().get(i)).getIs_freemium());
                       intent.putExtra("SeriesList",paidSerieslist);
                       break;
               }
                // All branches end here, adding the Webseries itself and its is_free value;
                // putExtra accepts the object only because Webseries is Parcelable or
                // Serializable.
                intent.putExtra("webseries",(Webseries)baseQuickAdapter.getData().get(i));
                intent.putExtra("is_Free", webseries.getIs_free());
                startActivity(intent);

            }
        });

    }


    /*Set up all the upcoming trailers as banners in the slider*/
    private void setUpcomingBanner() {
        // Copies the parsed array into a list that both the slider adapter and the slide click
        // handler use.
        final List<TrailersANDSongs> trailersANDSongsList = new ArrayList<>(Arrays.asList(upTrailer));
        // Slider.init registers the image loader with the library before the slider view is
        // configured.
        Slider.init(new PicassoImageLoadingService(this));
        slider = (Slider) findViewById(R.id.banner_slider1);
        // Setup runs 2000 ms after posting; the slider then gets its adapter, advances every 4000
        // ms, starts at slide 1, shows indicators and loops.
        slider.postDelayed(new Runnable() {
            @Override
            public void run() {
                slider.setAdapter(new HomeSliderAdapter(mContext, trailersANDSongsList));
                slider.setInterval(4000);
                slider.setSelectedSlide(1);
                slider.showIndicators();
                slider.setLoopSlides(true);
                slider.setOnSlideClickListener(new OnSlideClickListener() {
                    @Override
                    public void onSlideClick(int position) {
                        // The tapped position indexes the same list given to the adapter, and only
                        // that entry's video id is sent to the player as a single video.
                        startActivity(new Intent(HomeActivity.this, PlayerActivity.class).putExtra("isSingleVideo", true).putExtra("videoId",trailersANDSongsList.get(position).getVideoid()));
                    }
                });

            }
        },2000);
    }

    // closing the whole task on back button
    @Override
    public void onBackPressed() {
        // finishAffinity also closes the activities below this one in the task, so back leaves the
        // app instead of returning to an earlier screen.
        finish();
        ActivityCompat.finishAffinity(this);
    }

    //Uploading the selected Profile image from the phone gallery to the server
    private void setProfilePhoto(final String graphicImage) {

        // POSTs the Base64 image and the user id as form fields; both reply handlers are empty, so
        // the outcome of the upload is not shown.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/restserver/index.php/welcome/saveimage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
        }){
                    @Override
                    protected Map<String, String> getParams()  {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("profilepicture",String.valueOf(graphicImage));
                        params.put("user", Constants.getUserId_2());
                        return params;
                    }

            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> params = new HashMap<String, String>();

                String creds = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Empty body: connectivity changes after start have no effect; only the check made in onCreate
     * counts.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    //checking internet connection
    private boolean checkConnection() {
        // Takes the receiver's current state, stores it in isConnected and returns it.
        isConnected = ConnectivityReceiver.isConnected();
        return isConnected;
    }

    //showing snack bar if there is no internet connection
    private void showSnack() {
        // The progress bar shown by init is hidden first, because no request will run that would
        // hide it.
        hideProgress();
        Snackbar snackBar =  Snackbar.make(findViewById(R.id.fab2),"No Connection...",Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Retry finishes this activity and restarts it with the same intent, so extras
                // such as homeRefresh are kept and the connection is checked again.
                finish();
                startActivity(getIntent());
            }
        });
        snackBar.show();
    }


    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Undoes the bus registration made in onCreate, which happens before the connectivity branch,
     * so the two pair up whether or not the start was online.
     */
    @Override
    protected void onDestroy() {
        ((Defaults) getApplicationContext()).getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Empty body: connection failures from the auto-managed Google client are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
