/*
 * Binds home-screen webseries cards through BaseQuickAdapter's convert. Each card gets the series
 * image, title and description, a badge chosen from the free flag and the adapter's type string,
 * and a new-item indicator. The image is made square, with a side that depends on the screen width
 * and on how many items the adapter was built with. The context must be a HomeActivity, because
 * convert reads the display width through it.
 */
package com.vb.ontheweb.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.HomeActivity;
import com.vb.ontheweb.pojo.Webseries;
import com.vb.ontheweb.util.Util;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<Webseries, BaseViewHolder> {
    private Context mContext;
    LayoutInflater layoutInflater;
    /**
     * Compared against offers, paid and free. For a non-free item, any other value leaves title,
     * description and badge unset.
     */
    public String type;
    private String iscombo;
    private int listSize;

    public HomeAdapter(@LayoutRes int layoutResId, @Nullable List<Webseries> data, String type, Context context) {
        super(layoutResId, data);
        this.type = type;
        mContext = context;
        // data is read here, so it must not be null. The size is captured only once, and later
        // changes to the list do not change the tile size below.
        listSize = data.size();

    }

    @Override
    protected void convert(BaseViewHolder helper, Webseries item) {

        // The display width is fetched again on every bind.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ( (HomeActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;


        TextView newIndicatorTextView = (TextView) helper.getView(R.id.isNew);
        ImageView seriesImageView = (ImageView) helper.getView(R.id.adapter_home_serialImageView);
        TextView seriesNameTextView = (TextView) helper.getView(R.id.adapter_home_serialNameTextView);
        TextView episodeDetailTextView = (TextView) helper.getView(R.id.adapter_home_episodeDetailTextView);
        TextView priceTextView = (TextView) helper.getView(R.id.adapter_home_price_textView);

        Picasso.get().load("https://media.example/public/webseries/" + item.getSeriesid() + ".jpg").into(seriesImageView);

        iscombo = item.getIs_combo();

        // getIs_free must not be null. Free items show the description as raw text, without
        // Html.fromHtml, and always hide the badge.
        if (item.getIs_free().equals("1")) {
            seriesNameTextView.setText(item.getTitle());
            episodeDetailTextView.setText(item.getDescription());
            priceTextView.setVisibility(View.GONE);

        } else {
            if (type.equals("offers")) {

                // In offers mode getIs_combo must not be null. A value other than "0" or "1"
                // leaves title, description and badge unset.
                if (iscombo.equals("1")) {
                    seriesNameTextView.setText(item.getCombo_title());
                    episodeDetailTextView.setText(Html.fromHtml(item.getCombo_discription()).toString());
                    priceTextView.setVisibility(View.VISIBLE);
                    priceTextView.setText("Combo");
                }
                if (iscombo.equals("0")) {
                    seriesNameTextView.setText(item.getTitle());
                    episodeDetailTextView.setText(Html.fromHtml(item.getDescription()).toString());
                    priceTextView.setVisibility(View.VISIBLE);
                    priceTextView.setText("Offer");
                }
            } else if (type.equals("paid")) {
                seriesNameTextView.setText(item.getTitle());
                episodeDetailTextView.setText(Html.fromHtml(item.getDescription()).toString());
                priceTextView.setVisibility(View.VISIBLE);
                priceTextView.setText("Premium");
            } else if (type.equals("free")) {
                seriesNameTextView.setText(item.getTitle());
                episodeDetailTextView.setText(item.getDescription());
            }
        }

        if (item.getIsNew()) {
            newIndicatorTextView.setVisibility(View.VISIBLE);
        } else {
            newIndicatorTextView.setVisibility(View.GONE);
        }


        // With more than two items, the image is a square one third of the screen width, for
        // example 360 px on a 1080 px screen. Otherwise two tiles share the width minus four 5 dp
        // gaps: if 5 dp were 15 px, that gives (1080 - 60) / 2 = 510 px.
        if(listSize > 2){
            int newheight = width / 3;
            seriesImageView.getLayoutParams().height = newheight;
            seriesImageView.getLayoutParams().width = newheight;
            seriesImageView.requestLayout();
        }else {
            int newheight = (int) ((width - (Util.convertDpToPixel(5, mContext) * 4)) / 2);
            seriesImageView.getLayoutParams().height = newheight;
            seriesImageView.getLayoutParams().width = newheight;
            seriesImageView.requestLayout();
        }

    }
}
