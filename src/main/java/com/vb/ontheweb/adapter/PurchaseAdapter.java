/*
 * Lists purchase history rows in a RecyclerView, one card per PurchaseHistory showing its series
 * image, title, order number, currency and amount, and order date. The holder looks up its views
 * and styles the card once per inflated view. onBindViewHolder then only fills in the text and the
 * image.
 */
package com.vb.ontheweb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vb.ontheweb.R;
import com.vb.ontheweb.pojo.PurchaseHistory;

import java.util.Collections;
import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder> {

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Replaced by the constructor's list, which must not be null because getItemCount reads its
     * size.
     */
    private List<PurchaseHistory> purchaseHistoryList = Collections.emptyList();

    public PurchaseAdapter(Context context, List<PurchaseHistory> purchaseHistories)
    {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        purchaseHistoryList = purchaseHistories;
    }
    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.adapter_purchase,parent,false);
        return new PurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PurchaseViewHolder holder, int position) {
        // Any exception thrown while binding is swallowed. A failing field therefore leaves the
        // row with whatever was set before the failure, including values left from a recycled row.
        try {
            PurchaseHistory purchaseHistory = purchaseHistoryList.get(position);
            // The image URL is the image_path string resource followed by the series id and .jpg.
            Picasso.get().load(mContext.getString(R.string.image_path)+purchaseHistory.getSeriesid()+".jpg").into(holder.seriesImageView);
            holder.seriesNameTextView.setText(purchaseHistory.getTitle());
            holder.orderIdTextView.setText(purchaseHistory.getOrderno());
            // Joins currency and amount with a space, so INR and 99 give "INR 99".
            holder.priceTextView.setText(purchaseHistory.getCurrency()+" "+purchaseHistory.getAmount());
            // Keeps the first ten characters and turns hyphens into slashes, so YYYY-MM-DD...
            // becomes YYYY/MM/DD. A shorter or null date throws, and the catch above swallows it.
            holder.dateTextView.setText(purchaseHistory.getOrderdate().substring(0,10).replace('-','/'));
        } catch (Exception e) {}
    }

    @Override
    public int getItemCount() {
        return purchaseHistoryList.size();
    }

    class PurchaseViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView seriesImageView;
        TextView seriesNameTextView,orderIdTextView,dateTextView,priceTextView,paymentModeTextView;
        View view;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            cardView = (CardView) view.findViewById(R.id.adapter_purchase_cardView);
            seriesNameTextView = (TextView) view.findViewById(R.id.adapter_purchase_series_name_textView);
            orderIdTextView = (TextView) view.findViewById(R.id.adapter_purchase_series_orderid_textView);
            dateTextView = (TextView) view.findViewById(R.id.adapter_purchase_series_date_textView);
            priceTextView = (TextView) view.findViewById(R.id.adapter_purchase_series_price_textView);
            paymentModeTextView = (TextView) view.findViewById(R.id.adapter_purchase_series_paymentMode_textView);
            seriesImageView = (ImageView) view.findViewById(R.id.adapter_purchase_series_imageView);
            // Every card is black with a corner radius of 40, which setRadius takes in pixels.
            cardView.setCardBackgroundColor(Color.parseColor("#000000"));
            cardView.setRadius(40);
        }
    }
}
