/*
 * Binds each Album to an adapter_album row. The row shows the album name, the song count as text
 * such as "12 Songs", and album art loaded through Defaults' Picasso, with a musical-note
 * placeholder shown until the image arrives.
 */
package com.vb.ontheweb.musicplayer.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vb.ontheweb.R;
import com.vb.ontheweb.musicplayer.pojo.Album;
import com.vb.ontheweb.util.Defaults;

import java.util.List;

public class AlbumAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {

    public AlbumAdapter(@Nullable List<Album> data) {
        super(R.layout.adapter_album, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        helper.setText(R.id.album_name, item.getName())
                .setText(R.id.song_count,
                        item.getSongCount()  + " Songs");
        String url = item.getAlbumArtUrl();
        Defaults.getPicasso().load(url).placeholder(R.drawable.ic_musical_note).into((ImageView) helper.getView(R.id.thumbnail));
    }
}
