/*
 * Loads the webseries catalogue once and shows it as three swipeable tabs. onCreate reads the
 * "showcase" extra, sets up the toolbar and views, then initWebseries sends one Volley GET with a
 * Basic Authorization header while the progress bar is shown. On success the "Paid", "Free" and
 * "Offers" arrays each go through parse into Webseries arrays, and setPages builds one
 * GridRecyclerViewFragment per array, links the tabs and moves to the showcase page. On a network
 * error, or when the JSON cannot be read, the progress bar is hidden and no pages are set.
 */
package com.vb.ontheweb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vb.ontheweb.R;
import com.vb.ontheweb.fragment.GridRecyclerViewFragment;
import com.vb.ontheweb.pojo.Webseries;
import com.vb.ontheweb.singleton.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The three webseries lists (Binge now, Free, Offers) as GridRecyclerViewFragment pages,
 * opened on the page given by the "showcase" extra.
 */
public class WebOriginalsActivity extends AppCompatActivity {

    /**
     * Indexed by page position, so this order must match the order of the pages array in setPages.
     */
    private static final String[] TITLES = {"Binge Now", "Free", "Offers"};
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressBar webOriginalsProgressBar;
    /**
     * setCurrentItem takes this as a page position, so it opens the intended tab only when the
     * constant's value equals that page's index in setPages.
     */
    private int showcase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_originals);
        // When the extra is absent the BINGENOW constant is used.
        showcase = getIntent().getIntExtra("showcase", GridRecyclerViewFragment.BINGENOW);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_web_originals_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Web Originals");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.activity_web_originals_viewPager);
        tabLayout = (TabLayout) findViewById(R.id.activity_web_originals_tabLayout);
        webOriginalsProgressBar = (ProgressBar) findViewById(R.id.web_originals_progressbar);
        // Must come after the findViewById calls, because both response callbacks use the progress
        // bar, the pager and the tab layout.
        initWebseries();
    }

    // the same request as HomeActivity.initWebseries
    private void initWebseries() {
        // Stays visible until one of the two listeners below hides it.
        webOriginalsProgressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, "http://203.0.113.10/restserver/index.php/welcome/webseries", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                webOriginalsProgressBar.setVisibility(View.GONE);
                try {
                    // If any of the three keys is missing, or is not an array, getJSONArray
                    // throws; the catch only logs, so the screen is left without pages.
                    setPages(parse(response.getJSONArray("Paid")), parse(response.getJSONArray("Free")), parse(response.getJSONArray("Offers")));
                } catch (JSONException e) {
                    // The progress bar was already hidden above, so a parse failure leaves an
                    // empty screen rather than a spinner.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                webOriginalsProgressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Key and value come from string resources and are joined with a colon, then
                // Base64-encoded with NO_WRAP so the header value has no line break.
                String creds = String.format("%s:%s", getString(R.string.creds_key), getString(R.string.creds_value));
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }
        };
        // Volley delivers both listeners on the main thread, so they can touch the views directly.
        VolleySingleton.getInstance(this).addToRequestQueue(jsonRequest);
    }

    private void setPages(Webseries[] paid, Webseries[] free, Webseries[] offers) {
        // The order here fixes which list each tab shows: position 0 is paid, 1 is free and 2 is
        // offers.
        final Fragment[] pages = {
                new GridRecyclerViewFragment(GridRecyclerViewFragment.BINGENOW, paid),
                new GridRecyclerViewFragment(GridRecyclerViewFragment.FREE, free),
                new GridRecyclerViewFragment(GridRecyclerViewFragment.OFFER, offers)};
        // With three pages, a limit of 2 keeps every page alive whichever one is shown, so
        // switching tabs does not rebuild the grids.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Builds one tab per page, using getPageTitle for the labels.
        tabLayout.setupWithViewPager(viewPager);
        // Called after the adapter is set, so the requested page exists when it is selected.
        viewPager.setCurrentItem(showcase);
    }

    // reads the keys HomeActivity.initWebseries reads; a key missing from a group stays null
    private Webseries[] parse(JSONArray array) throws JSONException {
        // Each array element gives exactly one Webseries at the same index; an empty array yields
        // an empty result.
        Webseries[] list = new Webseries[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an element is not an object, which aborts the whole parse
            // and, through the caller, all three tabs.
            JSONObject o = array.getJSONObject(i);
            Webseries webseries = new Webseries();
            // optString with a null fallback gives null rather than an empty string when a key is
            // absent.
            webseries.setSeriesid(o.optString("seriesid", null));
            webseries.setTitle(o.optString("title", null));
            webseries.setDescription(o.optString("description", null));
            webseries.setLongdescription(o.optString("longdescription", null));
            webseries.setGeneres(o.optString("generes", null));
            webseries.setCast(o.optString("cast", null));
            webseries.setEpitype(o.optString("epitype", null));
            webseries.setPrice(o.optString("price", null));
            webseries.setFolderid(o.optString("folderid", null));
            webseries.setTamilfolderid(o.optString("tamilfolderid", null));
            webseries.setTelugufolderid(o.optString("telugufolderid", null));
            webseries.setCreatedate(o.optString("createdate", null));
            webseries.setImage(o.optString("image", null));
            webseries.setStatus(o.optString("status", null));
            webseries.setHinditrailer(o.optString("hinditrailer", null));
            webseries.setPakinr(o.optString("pakinr", null));
            webseries.setPound(o.optString("pound", null));
            webseries.setBanginr(o.optString("banginr", null));
            webseries.setDollar(o.optString("dollar", null));
            // optInt returns 0 for a missing or non-numeric value, so only a value that reads as 1
            // marks the series as new.
            webseries.setIsNew(o.optInt("is_new") == 1);
            webseries.setIs_free(o.optString("is_free", null));
            webseries.setOffer_price(o.optString("offer_price", null));
            webseries.setSin_android_sku_no(o.optString("sin_android_sku_no", null));
            webseries.setCom_android_sku_no(o.optString("com_android_sku_no", null));
            webseries.setIs_combo(o.optString("is_combo", null));
            webseries.setIs_freemium(o.optString("is_freemium", null));
            webseries.setCombo_discription(o.optString("combo_discription", null));
            webseries.setCombo_title(o.optString("combo_title", null));
            webseries.setWeb_series_combo_id(o.optString("web_series_combo_id", null));
            webseries.setSku_thumb_image(o.optString("sku_thumb_image", null));
            webseries.setSku_main_image(o.optString("sku_main_image", null));
            webseries.setPart2_title(o.optString("part2_title", null));
            webseries.setPart2_description(o.optString("part2_description", null));
            webseries.setPart2_longdescription(o.optString("part2_longdescription", null));
            webseries.setCombo_cast(o.optString("combo_cast", null));
            webseries.setCombo_folderid(o.optString("combo_folderid", null));
            webseries.setCombo_tamilfolderid(o.optString("combo_tamilfolderid", null));
            webseries.setCombo_telugufolderid(o.optString("combo_telugufolderid", null));
            webseries.setCombo_hinditrailer(o.optString("combo_hinditrailer", null));
            webseries.setCombo_tamiltrailer(o.optString("combo_tamiltrailer", null));
            webseries.setCombo_telugutrailer(o.optString("combo_telugutrailer", null));
            list[i] = webseries;
        }
        return list;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
