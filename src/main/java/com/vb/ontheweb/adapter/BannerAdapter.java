/*
 * Feeds a ViewPager with one banner page per TrailersANDSongs entry. instantiateItem inflates a
 * page, loads the slider image named after the entry's series id into it, adds the page to the
 * container and makes a tap open PlayerActivity for that entry's single video. The page view
 * itself is returned as the pager's key object, and isViewFromObject and destroyItem both rely on
 * that.
 */
package com.vb.ontheweb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.PlayerActivity;
import com.vb.ontheweb.pojo.TrailersANDSongs;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<TrailersANDSongs> banners;

    public BannerAdapter(Context mContext, List<TrailersANDSongs> banners) {
        this.mContext = mContext;
        this.mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity check is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mLayoutInflater.inflate(R.layout.adapter_banner, container, false);

        ImageView imageView = (ImageView)view.findViewById(R.id.image);
        Picasso.get().load("https://media.example/public/sliders/"+banners.get(position).getSeriesid()+".jpg").into(imageView);

        container.addView(view);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                // The list is read again at tap time, using the position captured when the page
                // was built.
                mContext.startActivity(new Intent(mContext, PlayerActivity.class)
                        .putExtra("isSingleVideo", true)
                        .putExtra("videoId", banners.get(position).getVideoid()));
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view and is cast to FrameLayout here, so the root of adapter_banner
        // must be a FrameLayout.
        container.removeView((FrameLayout) object);
    }
}
