package com.vb.ontheweb.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.vb.ontheweb.R;
import com.vb.ontheweb.pojo.OfflineVideo;

import java.io.File;
import java.util.List;

public class OfflineVideoAdapter extends BaseQuickAdapter<OfflineVideo, BaseViewHolder> {
    public OfflineVideoAdapter(@Nullable List<OfflineVideo> data) {
        super(R.layout.adapter_download_2_row, data);
    }
    @Override
    protected void convert(BaseViewHolder base, OfflineVideo item) {
        // Cancel, pause, play and delete taps are all delivered through the adapter's child-click
        // listener.
        base.setText(R.id.title, item.getTitle())
                .addOnClickListener(R.id.cancel)
                .addOnClickListener(R.id.pause)
                .addOnClickListener(R.id.play)
                .addOnClickListener(R.id.delete);
        // An item that is downloading shows "Queued" and has delete hidden. A finished one hides
        // the status view.
        if (item.isDownloading()) {
            base.getView(R.id.status).setVisibility(View.VISIBLE);
            base.setText(R.id.status, "Queued");
            base.getView(R.id.delete).setVisibility(View.GONE);
        } else {
            base.getView(R.id.status).setVisibility(View.GONE);
            base.getView(R.id.delete).setVisibility(View.VISIBLE);
        }
        // Thumbnails are expected under filesDir/thumbnail, named after the item's file name.
        // mContext here is the base adapter's context.
        File thumbFile = new File(mContext.getFilesDir() + "/thumbnail/" + item.getFileName());
        Picasso.get().load(thumbFile).into( (ImageView) base.getView(R.id.thumbnail) );

    }
}
