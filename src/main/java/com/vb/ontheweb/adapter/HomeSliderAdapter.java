/*
 * Supplies the banner slider with one image slide per TrailersANDSongs entry, each loading the
 * slider image named after that entry's series id. This adapter binds only images and handles no
 * taps.
 */
package com.vb.ontheweb.adapter;

import android.content.Context;

import com.vb.ontheweb.pojo.TrailersANDSongs;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class HomeSliderAdapter extends SliderAdapter {

    private Context mContext;
    List<TrailersANDSongs> trailersANDSongsList;

    public HomeSliderAdapter(Context context, List<TrailersANDSongs> trailerANDsong)
    {
        mContext = context;
        trailersANDSongsList = trailerANDsong;
    }

    @Override
    public int getItemCount() {
        return trailersANDSongsList.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        imageSlideViewHolder.bindImageSlide("https://media.example/public/sliders/"+trailersANDSongsList.get(position).getSeriesid()+".jpg");
    }
}
