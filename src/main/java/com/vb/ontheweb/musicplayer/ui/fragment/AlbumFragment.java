/*
 * Shows the host activity's albums in a two-column grid and passes a tapped album back to
 * JukeboxActivity to open. The adapter is given the list returned by the activity, so the activity
 * refreshes this screen by changing that list and calling updateAdapter.
 */
package com.vb.ontheweb.musicplayer.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vb.ontheweb.R;
import com.vb.ontheweb.musicplayer.adapter.AlbumAdapter;
import com.vb.ontheweb.musicplayer.pojo.Album;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    public static final String NAME = "AlbumFragment";
    private RecyclerView recyclerView;
    private AlbumAdapter albumAdapter;
    List<Album> albumList = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View albumView;
        albumView = inflater.inflate(R.layout.fragment_album, container, false);
        recyclerView = albumView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The host must be a JukeboxActivity, or this cast throws.
        albumAdapter = new AlbumAdapter(((JukeboxActivity) getActivity()).getAlbumList());
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(this);

        // setEmptyView with a layout id inflates into the bound RecyclerView, so binding must come
        // first. The empty layout shows while there are no albums.
        albumAdapter.bindToRecyclerView(recyclerView);
        albumAdapter.setEmptyView(R.layout.adapter_empty_view);

        updateAdapter();
        return albumView;
    }

    /**
     * No header is added here, so position indexes the adapter data directly.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ((JukeboxActivity) getActivity()).openAlbum((Album) adapter.getData().get(position));
    }

    /**
     * The adapter is null until onCreateView runs, so earlier calls are ignored.
     */
    public void updateAdapter() {
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

}
