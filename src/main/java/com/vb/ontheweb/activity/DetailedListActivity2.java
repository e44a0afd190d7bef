/*
 * Builds a combo page from the launching Webseries parcel, showing two parts that each have their
 * own episode list but share one language spinner and one progress bar. It reuses
 * DetailedListActivity's static helpers for text, trailers, buying, permissions and fetching. Four
 * parallel lists, indexed by spinner position, hold the language, the two folders and the part-two
 * trailer. selectLanguage reloads both episode lists at once. Every purchase path passes true, so
 * PayPalActivity gets the Redirect_Activity extra.
 */
package com.vb.ontheweb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

import com.brightcove.player.model.Video;
import com.squareup.picasso.Picasso;
import com.vb.ontheweb.R;
import com.vb.ontheweb.adapter.VerticalEpisodeAdapter;
import com.vb.ontheweb.database.DatabaseHandler;
import com.vb.ontheweb.pojo.Webseries;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A combo offer: both parts with their descriptions, casts, episodes and trailers, bought as one.
 */
public class DetailedListActivity2 extends AppCompatActivity {

    private Webseries webseries;
    private DatabaseHandler db;
    /**
     * Two adapters, one per part; each click listener reads its own field when clicked, so both
     * must be assigned before any tap.
     */
    private VerticalEpisodeAdapter part1Adapter, part2Adapter;
    private ProgressBar detailedListProgressBar;
    /**
     * This list and the three below always have equal length, since addLanguage appends to all
     * four together or to none.
     */
    private final List<String> languages = new ArrayList<>();
    private final List<String> part1Folders = new ArrayList<>();
    private final List<String> part2Folders = new ArrayList<>();
    private final List<String> part2Trailers = new ArrayList<>();
    /**
     * Holds the loaded language; the part-two trailer lookup and the spinner's same-choice check
     * both read it.
     */
    private String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_list2);
        webseries = getIntent().getParcelableExtra("webseries");
        db = new DatabaseHandler(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_detailed_list2_toolbar);
        setSupportActionBar(toolbar);
        // The combo title is used when it is non-empty; otherwise the series title is used.
        getSupportActionBar().setTitle(TextUtils.isEmpty(webseries.getCombo_title()) ? webseries.getTitle() : webseries.getCombo_title());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Picasso.get().load(getString(R.string.image_path) + webseries.getSeriesid() + ".jpg").into((ImageView) findViewById(R.id.activity_detailed_list2_imageView));
        ((TextView) findViewById(R.id.activity_detailed_list2_title_textView)).setText(webseries.getTitle());
        ((TextView) findViewById(R.id.activity_detailed_list2_description_textView)).setText(DetailedListActivity.html(webseries.getLongdescription()));
        ((TextView) findViewById(R.id.activity_detailed_list2_cast_textView)).setText("Cast: " + DetailedListActivity.html(webseries.getCast()));
        ((TextView) findViewById(R.id.activity_detailed_list2_part2_title_textView)).setText(webseries.getPart2_title());
        ((TextView) findViewById(R.id.activity_detailed_list2_part2_description_textView)).setText(DetailedListActivity.html(webseries.getPart2_longdescription()));
        ((TextView) findViewById(R.id.activity_detailed_list2_part2_cast_textView)).setText("Cast: " + DetailedListActivity.html(webseries.getCombo_cast()));
        ((TextView) findViewById(R.id.activity_detailed_list2_genres_textView)).setText("Genres: " + DetailedListActivity.html(webseries.getGeneres()));
        detailedListProgressBar = (ProgressBar) findViewById(R.id.detailed_list2_progressbar);

        // The isPart1 flag decides which adapter a click reads from and whether the free first
        // episode applies.
        part1Adapter = initEpisodeList(R.id.activity_detailed_list2_recyclerView, true);
        part2Adapter = initEpisodeList(R.id.activity_detailed_list2_part2_recyclerView, false);

        DetailedListActivity.initTrailerButton(this, (Button) findViewById(R.id.activity_detailed_list2_trailer_button), webseries.getHinditrailer());
        // true puts the Redirect_Activity extra on the purchase intent from this screen.
        DetailedListActivity.initBuyButton(this, (Button) findViewById(R.id.activity_detailed_list2_buy_button), webseries, true);
        initLanguages();
    }

    private VerticalEpisodeAdapter initEpisodeList(int recyclerViewId, final boolean isPart1) {
        VerticalEpisodeAdapter adapter = new VerticalEpisodeAdapter(this, new VerticalEpisodeAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(int position) {
                List<Video> videos = (isPart1 ? part1Adapter : part2Adapter).getVideoList();
                if (DetailedListActivity.mayPlay(DetailedListActivity2.this, webseries)) {
                    DetailedListActivity.play(DetailedListActivity2.this, webseries, videos, position, false);
                } else if ("1".equals(webseries.getIs_freemium()) && isPart1 && position == 0) {
                    DetailedListActivity.play(DetailedListActivity2.this, webseries, videos, 0, true);
                } else {
                    DetailedListActivity.buy(DetailedListActivity2.this, webseries, true);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(recyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    private void initLanguages() {
        addLanguage("Hindi", webseries.getFolderid(), webseries.getCombo_folderid(), webseries.getCombo_hinditrailer());
        addLanguage("Tamil", webseries.getTamilfolderid(), webseries.getCombo_tamilfolderid(), webseries.getCombo_tamiltrailer());
        addLanguage("Telugu", webseries.getTelugufolderid(), webseries.getCombo_telugufolderid(), webseries.getCombo_telugutrailer());
        Button part2TrailerButton = (Button) findViewById(R.id.activity_detailed_list2_part2_trailer_button);
        // With no folder in either part, the part-two trailer button is hidden, nothing loads and
        // the spinner is never set up.
        if (languages.isEmpty()) {
            part2TrailerButton.setVisibility(View.GONE);
            return;
        }
        // As on the single-series page, a missing or unoffered stored language falls back to index
        // 0.
        int selected = Math.max(0, languages.indexOf(db.getLanguage(webseries.getSeriesid())));
        // Both parts load before the spinner exists, so the spinner's first report of this
        // position matches currentLanguage and is skipped.
        selectLanguage(selected);

        part2TrailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trailer is looked up at each tap through the current language's index. If
                // both that trailer and the Hindi fallback are empty, the tap does nothing.
                String trailerId = part2Trailers.get(languages.indexOf(currentLanguage));
                if (!TextUtils.isEmpty(trailerId)) {
                    startActivity(new Intent(DetailedListActivity2.this, PlayerActivity.class).putExtra("isSingleVideo", true).putExtra("videoId", trailerId));
                }
            }
        });

        Spinner languageSpinner = (Spinner) findViewById(R.id.activity_detailed_list2_language_spinner);
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languages);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setSelection(selected);
        languageSpinner.setVisibility(languages.size() > 1 ? View.VISIBLE : View.GONE);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!languages.get(position).equals(currentLanguage)) {
                    // The choice is saved before selectLanguage, which then updates
                    // currentLanguage and reloads both parts.
                    db.setLanguage(webseries.getSeriesid(), languages.get(position));
                    selectLanguage(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void selectLanguage(int position) {
        currentLanguage = languages.get(position);
        // Both fetches share one progress bar, so whichever answers first hides it while the other
        // may still be running. A part with an empty folder for this language is cleared and left
        // empty.
        DetailedListActivity.loadEpisodes(this, part1Folders.get(position), part1Adapter, detailedListProgressBar);
        DetailedListActivity.loadEpisodes(this, part2Folders.get(position), part2Adapter, detailedListProgressBar);
    }

    // a language is offered where either part has a folder; the part-2 trailer falls back to the Hindi one
    private void addLanguage(String language, String part1Folder, String part2Folder, String part2Trailer) {
        // Unlike the single-series page, one folder here may be empty. With Tamil folders "A" and
        // "", Tamil is offered, and part two shows no episodes.
        if (!TextUtils.isEmpty(part1Folder) || !TextUtils.isEmpty(part2Folder)) {
            languages.add(language);
            part1Folders.add(part1Folder);
            part2Folders.add(part2Folder);
            // The fallback is the Hindi part-two trailer, which may itself be empty, in which case
            // the trailer tap does nothing.
            part2Trailers.add(TextUtils.isEmpty(part2Trailer) ? webseries.getCombo_hinditrailer() : part2Trailer);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
