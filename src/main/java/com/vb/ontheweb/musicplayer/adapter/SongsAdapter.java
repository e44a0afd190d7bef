/*
 * Binds each Song to an adapter_songs_row row and registers clicks on the delete, play and
 * album-art views. The screen that owns the adapter handles those clicks through the base
 * adapter's child-click callback. Every bind sets the delete, artist and art visibility in both
 * branches, because a recycled row otherwise keeps the previous song's state.
 */
package com.vb.ontheweb.musicplayer.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vb.ontheweb.R;
import com.vb.ontheweb.musicplayer.pojo.Song;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;
import com.vb.ontheweb.util.Defaults;

import java.util.List;

public class SongsAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    boolean isAlbumArtVisible;

    public SongsAdapter(@Nullable List<Song> data, boolean isAlbumArtVisible) {
        super(R.layout.adapter_songs_row, data);
        this.isAlbumArtVisible = isAlbumArtVisible;
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        helper.setText(R.id.title, item.getTitle())
                .setText(R.id.artist, item.getArtist())
                .setText(R.id.duration, item.getDuration())
                .addOnClickListener(R.id.songdelete)
                .addOnClickListener(R.id.songplay)
                .addOnClickListener(R.id.album_art);
        // Delete is shown only for an offline song while JukeboxActivity's static isconnected flag
        // is false. For example, an offline song bound while connected has delete hidden.
        if (item.isOffline() && !JukeboxActivity.isconnected)
            helper.getView(R.id.songdelete).setVisibility(View.VISIBLE);
        else
            helper.getView(R.id.songdelete).setVisibility(View.GONE);
        if (item.getArtist() == null)
            helper.getView(R.id.artist).setVisibility(View.GONE);
        else
            helper.getView(R.id.artist).setVisibility(View.VISIBLE);
        // isAlbumArtVisible is fixed at construction, so all rows of one adapter either show art
        // or hide it.
        if (isAlbumArtVisible) {
            helper.getView(R.id.album_art).setVisibility(View.VISIBLE);
            Defaults.getPicasso().load(item.getAlbumArtUrl()).into((ImageView) helper.getView(R.id.album_art));
        } else
            helper.getView(R.id.album_art).setVisibility(View.GONE);
    }
}
