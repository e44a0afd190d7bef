/*
 * Binds a grid of tiles in one of two modes, fixed by which constructor was used: webseries mode
 * leaves isTrailerANDSong null and trailers-and-songs mode sets it. getItemCount and
 * onBindViewHolder both branch on that null check to pick the list. In webseries mode a bind loads
 * the series image, title and HTML-stripped description, and chooses a tap target. That target is
 * DetailedListActivity, or DetailedListActivity2 for OFFER combos, and it receives the series, the
 * paid series list and its free flags. The bind then sets the price badge through priceVisible. In
 * trailers mode a tap opens PlayerActivity for one video.
 */
package com.vb.ontheweb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.DetailedListActivity;
import com.vb.ontheweb.activity.DetailedListActivity2;
import com.vb.ontheweb.activity.PlayerActivity;
import com.vb.ontheweb.fragment.GridRecyclerViewFragment;
import com.vb.ontheweb.pojo.TrailersANDSongs;
import com.vb.ontheweb.pojo.Webseries;
import com.vb.ontheweb.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

    private Context mContext;
    LayoutInflater layoutInflater;
    /**
     * Each list starts empty, and only the one matching the constructor is replaced.
     */
    private List<Webseries> webseriesList = Collections.emptyList();
    private List<TrailersANDSongs> trailersANDSongsList = Collections.emptyList();
    /**
     * Null selects webseries mode. Any non-null value, whatever its text, selects
     * trailers-and-songs mode.
     */
    public String isTrailerANDSong;
    private boolean isFreeSeries;
    /**
     * Written and read only inside the OFFER branch of a single bind.
     */
    private String iscombo;
    public boolean isPaid;
    /**
     * Compared against GridRecyclerViewFragment.OFFER and FREE. It stays 0 in trailers mode.
     */
    public int type;
    // the user's paid series, as HomeActivity passed them to the grid's activity
    private ArrayList<String> paidSeriesList;

    /**
     * Webseries mode, so isTrailerANDSong stays null. The Boolean is unboxed into isPaid, so a null
     * Boolean throws here.
     */
    public GridAdapter(Context context, List<Webseries> webseries, Boolean isPaid, int type) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        this.isPaid = isPaid;
        webseriesList = webseries;
        this.type = type;
        // The context must be an Activity. Its launching intent's SeriesList extra is forwarded to
        // every detail screen opened from this grid.
        paidSeriesList = ((Activity) context).getIntent().getStringArrayListExtra("SeriesList");

    }

    /**
     * Trailers-and-songs mode: isPaid, type and paidSeriesList keep their defaults, and the
     * context is not cast to Activity.
     */
    public GridAdapter(Context context, List<TrailersANDSongs> trailersANDSongs, String isTrailerANDSongs) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        isTrailerANDSong = isTrailerANDSongs;
        trailersANDSongsList = trailersANDSongs;

    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both modes share the adapter_grid layout, so the holder caches the same views for either
        // mode.
        View view = layoutInflater.inflate(R.layout.adapter_grid, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {

        // Webseries mode branches first on isPaid, then on type.
        if (isTrailerANDSong == null) {

            // Final so that the click listeners created below can capture this entry.
            final Webseries finalWebseries = webseriesList.get(position);
            Log.d("GridAdapter", String.valueOf(finalWebseries.getIs_free()));

            // When isPaid is false, only the FREE block further down binds anything for this tile.
            if (isPaid) {

                // getIs_free must not be null. isFreeSeries is set only in this isPaid branch and
                // is a field, so it keeps the value from the last bind that ran here.
                if (finalWebseries.getIs_free().equals("1")) {
                    isFreeSeries = true;
                } else {
                    isFreeSeries = false;
                }

                // The OFFER grid splits combo from single series. Combo entries show the combo title and
                // description and open DetailedListActivity2.
                if (type == GridRecyclerViewFragment.OFFER) {

                    iscombo = finalWebseries.getIs_combo();
                    // getIs_combo must not be null here. Any value other than "1" is treated as a
                    // single series.
                    if (iscombo.equals("1")) {
                        Picasso.get().load("https://media.example/public/webseries/" + finalWebseries.getSeriesid() + ".jpg").into(holder.seriesImageView);
                        holder.seriesNameTextView.setText(finalWebseries.getCombo_title());
                        // Html.fromHtml strips the markup, and the combo description is used in
                        // place of the series description.
                        holder.episodeDetailTextView.setText(Html.fromHtml(finalWebseries.getCombo_discription()).toString());

                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Combo tiles open DetailedListActivity2 with the same extras that
                                // the single-series screen gets.
                                Intent detailActivity = new Intent(mContext, DetailedListActivity2.class);
                                detailActivity.putExtra("webseries", finalWebseries);
                                detailActivity.putExtra("SeriesList", paidSeriesList);
                                detailActivity.putExtra("isFreemium", finalWebseries.getIs_freemium());
                                detailActivity.putExtra("is_Free", finalWebseries.getIs_free());
                                mContext.startActivity(detailActivity);
                            }
                        });

                        // The badge reads Combo for a paid combo and is hidden when the series is
                        // free.
                        priceVisible(holder, "Combo", "Combo", isFreeSeries);
                    } else {

                        Picasso.get().load("https://media.example/public/webseries/" + finalWebseries.getSeriesid() + ".jpg").into(holder.seriesImageView);
                        holder.seriesNameTextView.setText(finalWebseries.getTitle());
                        holder.episodeDetailTextView.setText(Html.fromHtml(finalWebseries.getDescription()).toString());

                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent detailActivity = new Intent(mContext, DetailedListActivity.class);
                                detailActivity.putExtra("webseries", finalWebseries);
                                detailActivity.putExtra("SeriesList", paidSeriesList);
                                detailActivity.putExtra("isFreemium", finalWebseries.getIs_freemium());
                                detailActivity.putExtra("is_Free", finalWebseries.getIs_free());
                                mContext.startActivity(detailActivity);
                            }
                        });

                        priceVisible(holder, "Offer", "Offer", isFreeSeries);
                    }
                } else {
                    // Outside OFFER, the tile shows the plain title and description and opens
                    // DetailedListActivity.
                    Picasso.get().load("https://media.example/public/webseries/" + finalWebseries.getSeriesid() + ".jpg").into(holder.seriesImageView);
                    holder.seriesNameTextView.setText(finalWebseries.getTitle());
                    holder.episodeDetailTextView.setText(Html.fromHtml(finalWebseries.getDescription()).toString());

                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent detailActivity = new Intent(mContext, DetailedListActivity.class);
                            detailActivity.putExtra("webseries", finalWebseries);
                            detailActivity.putExtra("SeriesList", paidSeriesList);
                            // Same four extras as the OFFER branches, put in a different order.
                            detailActivity.putExtra("is_Free", finalWebseries.getIs_free());
                            detailActivity.putExtra("isFreemium", finalWebseries.getIs_freemium());
                            mContext.startActivity(detailActivity);
                        }
                    });

                    // The stored country picks which price field is passed, and it defaults to IND
                    // when nothing is stored. A value outside the five cases never calls
                    // priceVisible, so the price frame keeps whatever visibility the recycled tile
                    // last had.
                    String country = Util.getSharedPreferenceString(mContext, "78523", "IND");

                    switch (country) {
                        case "IND":
                            priceVisible(holder, finalWebseries.getPrice(), "Premium", isFreeSeries);
                            break;
                        case "PAK":
                            priceVisible(holder, finalWebseries.getPakinr(), "Premium", isFreeSeries);
                            break;
                        case "BENG":
                            priceVisible(holder, finalWebseries.getBanginr(), "Premium", isFreeSeries);
                            break;
                        case "UK":
                            priceVisible(holder, finalWebseries.getPound(), "Premium", isFreeSeries);
                            break;
                        case "US":
                            priceVisible(holder, finalWebseries.getDollar(), "Premium", isFreeSeries);
                            break;
                    }
                }
            }

            // This check does not depend on isPaid. With isPaid true and type FREE, the entry is
            // bound twice, and this pass replaces the image, title and click target.
            if (type == GridRecyclerViewFragment.FREE) {

                Picasso.get().load("https://media.example/public/webseries/" + finalWebseries.getSeriesid() + ".jpg").into(holder.seriesImageView);
                holder.seriesNameTextView.setText(finalWebseries.getTitle());
                holder.episodeDetailTextView.setText(Html.fromHtml(finalWebseries.getDescription()).toString());


                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent detailActivity = new Intent(mContext, DetailedListActivity.class);
                        detailActivity.putExtra("webseries", finalWebseries);
                        detailActivity.putExtra("SeriesList", paidSeriesList);
                        detailActivity.putExtra("is_Free", finalWebseries.getIs_free());
                        detailActivity.putExtra("isFreemium", finalWebseries.getIs_freemium());
                        mContext.startActivity(detailActivity);
                    }
                });
            }
        } else {
            // Trailers mode ignores isPaid and type and never touches the price frame.
            final TrailersANDSongs finalTrailersANDSongs = trailersANDSongsList.get(position);

            // The thumbnail URL comes from the entry itself, whereas webseries tiles build their
            // image URL from the series id.
            Picasso.get().load(finalTrailersANDSongs.getThumb_image()).into(holder.seriesImageView);
            holder.seriesNameTextView.setText(finalTrailersANDSongs.getTitle());
            holder.episodeDetailTextView.setText(Html.fromHtml(finalTrailersANDSongs.getDescription()).toString());

            // itemView is the same view that GridViewHolder stores as view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, PlayerActivity.class)
                            .putExtra("isSingleVideo", true)
                            .putExtra("videoId", finalTrailersANDSongs.getVideoid()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Same null test as onBindViewHolder, so the count always matches the list that bind
        // reads.
        if (isTrailerANDSong == null) {
            return webseriesList.size();
        } else {
            return trailersANDSongsList.size();
        }
    }

    /**
     * Looks up each child view once per inflated tile, so binds only set contents.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView seriesImageView;
        TextView seriesNameTextView, newIndicatorTextView, episodeDetailTextView, priceTextView;
        View view;

        public GridViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            seriesImageView = (ImageView) itemView.findViewById(R.id.adapter_grid_serialImageView);
            seriesNameTextView = (TextView) itemView.findViewById(R.id.adapter_grid_serialNameTextView);
            newIndicatorTextView = (TextView) itemView.findViewById(R.id.adapter_grid_newIndicatorTextView);
            episodeDetailTextView = (TextView) itemView.findViewById(R.id.adapter_grid_episodeDetailTextView);
            priceTextView = (TextView) itemView.findViewById(R.id.adapter_grid_price_textView);
        }
    }

    /**
     * Makes the price frame visible and shows the paid label only for non-free series; for free
     * series it hides the frame, which a recycled tile may still show.
     */
    public void priceVisible(GridViewHolder holder, String price, String label, boolean isFreeSeries) {
        if (!isFreeSeries) {
            // The frame is looked up on every call because the holder does not cache it.
            holder.view.findViewById(R.id.adapter_grid_price_frameLayout).setVisibility(View.VISIBLE);
            holder.priceTextView.setText(label);
        } else {
            holder.view.findViewById(R.id.adapter_grid_price_frameLayout).setVisibility(View.GONE);
        }
    }
}
