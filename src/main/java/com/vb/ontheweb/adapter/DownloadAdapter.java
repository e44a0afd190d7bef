package com.vb.ontheweb.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.brightcove.player.model.Video;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.vb.ontheweb.R;

import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownloadAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {
    public DownloadAdapter(@Nullable List<Video> data) {
        super(R.layout.adapter_download_row, data);
    };
    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        helper.setText(R.id.video_title, item.getName());
        // Shows minutes and leftover seconds, the seconds padded to two digits, so 125000 ms shows
        // as "2:05". Minutes are never folded into hours.
        helper.setText(R.id.duration,String.format("%d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(item.getDuration()),
                TimeUnit.MILLISECONDS.toSeconds(item.getDuration()) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(item.getDuration())
                        )));
        URI uri = item.getStillImageUri();
        // If the video has no still image URI, no thumbnail load is started for this row and the
        // row's earlier thumbnail is cleared.
        if (uri != null) {
            Picasso.get().load(uri.toASCIIString())
                    .into( (ImageView) helper.getView(R.id.thumbnail) );
        } else {
            Picasso.get().cancelRequest((ImageView) helper.getView(R.id.thumbnail));
            ((ImageView) helper.getView(R.id.thumbnail)).setImageDrawable(null);
        }
        // Delete taps reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.delete);
    }
}
