/*
 * Builds the page for one series from the Webseries parcel in the launching intent, then fetches
 * the episode list for the chosen language over Volley. Episode taps, the buy button and the
 * trailer button lead to PlayerActivity, PayPalActivity or LandingActivity, depending on what
 * mayPlay and the freemium flag allow. The languages and folders lists are built together and
 * indexed by spinner position. The language choice is kept per series id in DatabaseHandler, and
 * each switch reloads the shared episode adapter. The static helpers hold no state of their own:
 * each reads the Activity it is given, its intent extras and the shared preferences.
 */
package com.vb.ontheweb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brightcove.player.edge.VideoParser;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import com.squareup.picasso.Picasso;
import com.vb.ontheweb.R;
import com.vb.ontheweb.adapter.VerticalEpisodeAdapter;
import com.vb.ontheweb.database.DatabaseHandler;
import com.vb.ontheweb.paypal.PayPalActivity;
import com.vb.ontheweb.pojo.Webseries;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One series: picture, title, description, cast, genres, the language choice among its folders,
 * the episodes of the chosen folder, the trailer, and play or buy.
 * The static helpers are used by DetailedListActivity2 as well.
 */
public class DetailedListActivity extends AppCompatActivity implements VerticalEpisodeAdapter.OnEpisodeClickListener {

    /**
     * Comes from the "webseries" extra; onCreate dereferences it straight away, so a launch
     * without that extra fails.
     */
    private Webseries webseries;
    private DatabaseHandler db;
    private VerticalEpisodeAdapter episodeAdapter;
    private ProgressBar detailedListProgressBar;
    /**
     * Parallel to folders: index i of each list describes the same language, and both are indexed
     * by spinner position.
     */
    private final List<String> languages = new ArrayList<>();
    private final List<String> folders = new ArrayList<>();
    /**
     * Holds the language whose folder is loaded now, so that a spinner callback reporting that
     * same language causes no reload.
     */
    private String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_list);
        webseries = getIntent().getParcelableExtra("webseries");
        db = new DatabaseHandler(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_detailed_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(webseries.getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The picture URL is the image_path string plus the series id plus ".jpg"; for series id
        // "12" it ends in "12.jpg".
        Picasso.get().load(getString(R.string.image_path) + webseries.getSeriesid() + ".jpg").into((ImageView) findViewById(R.id.activity_detailed_list_imageView));
        ((TextView) findViewById(R.id.activity_detailed_list_title_textView)).setText(webseries.getTitle());
        ((TextView) findViewById(R.id.activity_detailed_list_description_textView)).setText(html(webseries.getLongdescription()));
        ((TextView) findViewById(R.id.activity_detailed_list_cast_textView)).setText("Cast: " + html(webseries.getCast()));
        ((TextView) findViewById(R.id.activity_detailed_list_genres_textView)).setText("Genres: " + html(webseries.getGeneres()));
        // This progress bar must be assigned before initLanguages runs, because loadEpisodes shows
        // and hides it.
        detailedListProgressBar = (ProgressBar) findViewById(R.id.detailed_list_progressbar);

        episodeAdapter = new VerticalEpisodeAdapter(this, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_detailed_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list does not start nested scrolls of its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(episodeAdapter);

        initTrailerButton(this, (Button) findViewById(R.id.activity_detailed_list_trailer_button), webseries.getHinditrailer());
        // false means no Redirect_Activity extra is put on the purchase intent from this screen.
        initBuyButton(this, (Button) findViewById(R.id.activity_detailed_list_buy_button), webseries, false);
        // This has to come last, because it loads episodes into episodeAdapter and uses the
        // progress bar set up above.
        initLanguages();
    }

    /**
     * The order of the calls fixes the spinner order. For example, with no Hindi folder, Tamil
     * folder "A" and Telugu folder "B", this gives languages [Tamil, Telugu] and folders [A, B].
     */
    private void initLanguages() {
        addLanguage("Hindi", webseries.getFolderid());
        addLanguage("Tamil", webseries.getTamilfolderid());
        addLanguage("Telugu", webseries.getTelugufolderid());
        if (languages.isEmpty()) {
            // With no folder at all, nothing is loaded, and the spinner gets neither an adapter
            // nor a listener.
            return;
        }
        // indexOf gives -1 when no language is stored or the stored one is not offered, and max
        // turns that into 0. For example, a stored "Telugu" with languages [Hindi, Tamil] selects
        // Hindi.
        int selected = Math.max(0, languages.indexOf(db.getLanguage(webseries.getSeriesid())));
        currentLanguage = languages.get(selected);
        loadEpisodes(this, folders.get(selected), episodeAdapter, detailedListProgressBar);

        Spinner languageSpinner = (Spinner) findViewById(R.id.activity_detailed_list_language_spinner);
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languages);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(languageAdapter);
        // The selection is set before the listener is attached. When the spinner reports this same
        // position, it matches currentLanguage, so the first load is not repeated.
        languageSpinner.setSelection(selected);
        // The choice is visible only when there are at least two languages to pick from.
        languageSpinner.setVisibility(languages.size() > 1 ? View.VISIBLE : View.GONE);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!languages.get(position).equals(currentLanguage)) {
                    currentLanguage = languages.get(position);
                    // The choice is saved under the series id, so that the lookup in initLanguages
                    // restores it the next time the page opens.
                    db.setLanguage(webseries.getSeriesid(), currentLanguage);
                    loadEpisodes(DetailedListActivity.this, folders.get(position), episodeAdapter, detailedListProgressBar);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void addLanguage(String language, String folderId) {
        // An empty or null folder id adds nothing to either list, which keeps the two lists the
        // same length.
        if (!TextUtils.isEmpty(folderId)) {
            languages.add(language);
            folders.add(folderId);
        }
    }

    @Override
    public void onEpisodeClick(int position) {
        if (mayPlay(this, webseries)) {
            play(this, webseries, episodeAdapter.getVideoList(), position, false);
        } else if ("1".equals(webseries.getIs_freemium()) && position == 0) {
            play(this, webseries, episodeAdapter.getVideoList(), 0, true);
        } else {
            buy(this, webseries, false);
        }
    }

    /**
     * a free series, one the user has paid for ("SeriesList" from HomeActivity) or one just paid ("IsPay")
     */
    static boolean mayPlay(Activity activity, Webseries webseries) {
        // The extra is absent when the launcher sent no list, so the null check keeps that case
        // false.
        ArrayList<String> seriesList = activity.getIntent().getStringArrayListExtra("SeriesList");
        return "1".equals(webseries.getIs_free())
                || activity.getIntent().getBooleanExtra("IsPay", false)
                || (seriesList != null && seriesList.contains(webseries.getSeriesid()));
    }

    /**
     * Only video ids go to the player, in adapter order, together with the tapped index. For
     * videos [v1, v2, v3] and startPoint 1, the player gets all three ids and index 1.
     */
    static void play(Activity activity, Webseries webseries, List<Video> videos, int startPoint, boolean freeEpisode) {
        ArrayList<String> playlistArray = new ArrayList<>();
        for (Video video : videos) {
            playlistArray.add(video.getId());
        }
        Intent intent = new Intent(activity, PlayerActivity.class)
                .putStringArrayListExtra("playlistArray", playlistArray)
                .putExtra("startPoint", startPoint)
                .putExtra("webseries", webseries);
        // The FreeEpisode extra is put on the intent only when true, so a normal play carries no
        // such key at all.
        if (freeEpisode) {
            intent.putExtra("FreeEpisode", true);
        }
        activity.startActivity(intent);
    }

    static void initTrailerButton(final Activity activity, Button trailerButton, final String trailerId) {
        // With no trailer id, the button is hidden and no listener is set; otherwise a tap plays
        // that one video on its own.
        if (TextUtils.isEmpty(trailerId)) {
            trailerButton.setVisibility(View.GONE);
            return;
        }
        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, PlayerActivity.class).putExtra("isSingleVideo", true).putExtra("videoId", trailerId));
            }
        });
    }

    static void initBuyButton(final Activity activity, Button buyButton, final Webseries webseries, final boolean redirectActivity) {
        // The button is hidden whenever the viewer may already play, because there is nothing to
        // buy then.
        if (mayPlay(activity, webseries)) {
            buyButton.setVisibility(View.GONE);
            return;
        }
        String[] currency = currency(activity, webseries);
        // Only INR is replaced by the rupee_symbol string; any other code is shown as is. A US
        // price "4.99" reads "Buy USD 4.99".
        String symbol = currency[0].equals("INR") ? activity.getString(R.string.rupee_symbol) : currency[0];
        buyButton.setText("Buy " + symbol + " " + currency[1]);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buy(activity, webseries, redirectActivity);
            }
        });
    }

    /**
     * the currency code and price for the stored country, as GridAdapter labels prices
     */
    static String[] currency(Context context, Webseries webseries) {
        // The stored country string selects the code and price. Any value not in the four cases,
        // including the default "IND", falls to INR and getPrice.
        switch (Util.getSharedPreferenceString(context, "78523", "IND")) {
            case "PAK":
                return new String[]{"PKR", webseries.getPakinr()};
            case "BENG":
                return new String[]{"BDT", webseries.getBanginr()};
            case "UK":
                return new String[]{"GBP", webseries.getPound()};
            case "US":
                return new String[]{"USD", webseries.getDollar()};
            default:
                return new String[]{"INR", webseries.getPrice()};
        }
    }

    static void buy(Activity activity, Webseries webseries, boolean redirectActivity) {
        // storeLogin sets this flag to true. While it is false, the user gets a toast and
        // LandingActivity instead of a purchase.
        if (!Util.getSharedPreferenceBoolean(activity, "45871", false)) {
            Toast.makeText(activity, "Please login to continue", Toast.LENGTH_LONG).show();
            activity.startActivity(new Intent(activity, LandingActivity.class));
            return;
        }
        // The currency is read again at tap time, so a country changed after the button was
        // labelled still sends the current code and price.
        String[] currency = currency(activity, webseries);
        Intent intent = new Intent(activity, PayPalActivity.class)
                .putExtra("webseries", webseries)
                .putExtra("currencyCode", currency[0])
                .putExtra("currencyPrize", currency[1]);
        if (redirectActivity) {
            intent.putExtra("Redirect_Activity", true);
        }
        activity.startActivity(intent);
    }

    /**
     * the videos of the playlist (folder) from the playback API, as DrmPlayerActivity.getShowcaseVideo fetches them
     */
    static void loadEpisodes(final Activity activity, String folderId, final VerticalEpisodeAdapter adapter, final ProgressBar progressBar) {
        // Clearing first means the old folder's episodes vanish during the fetch and stay gone if
        // the folder id is empty or the request fails.
        adapter.setVideoList(null);
        if (TextUtils.isEmpty(folderId)) {
            return;
        }
        // The bar is hidden again in both the response and the error callback.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, activity.getString(R.string.playback_api) + folderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // The response is parsed as a playlist with no event emitter. If parsing
                    // fails, the exception is only printed and the list stays cleared.
                    adapter.setVideoList(VideoParser.buildPlaylistFromJSON(new JSONObject(response), (EventEmitter) null).getVideos());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Only timeouts produce a toast; any other error just hides the bar.
                if (error instanceof TimeoutError) {
                    Toast.makeText(activity, "Timeout error!", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Each request carries an Authorization header made of "BCOV-Policy " followed by
                // the policy string resource.
                params.put("Authorization", "BCOV-Policy " + activity.getString(R.string.policy));
                return params;
            }
        };
        // The request goes on the app-wide Volley queue, which delivers both callbacks on the main
        // thread, so they may touch views.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    static CharSequence html(String text) {
        // The HTML is rendered, then flattened with toString, which drops all styling; null gives
        // an empty string.
        return text == null ? "" : Html.fromHtml(text).toString();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like Back here, unlike the finish used by the static info screens.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
