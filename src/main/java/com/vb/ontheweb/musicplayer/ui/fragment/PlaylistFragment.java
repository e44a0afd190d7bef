/*
 * Shows a song list and starts playback of a tapped row through MusicService, keeping a play
 * indicator on the playing row. onCreateView takes its rows from the host JukeboxActivity's music
 * service when that list has songs, and otherwise from every Song stored in the local database.
 * The static isLoadedFromDB flag records which source was used, so onItemClick knows whether the
 * list itself must go to the service or only the position. lastPosition holds the row whose
 * indicator is visible; updateCurrentPosition sets it once the view exists, and
 * updatePlaylistPlayIndicator moves it on each tap.
 */
package com.vb.ontheweb.musicplayer.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vb.ontheweb.R;
import com.vb.ontheweb.musicplayer.adapter.SongsAdapter;
import com.vb.ontheweb.musicplayer.pojo.Song;
import com.vb.ontheweb.musicplayer.service.MusicService;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;

import java.util.ArrayList;

public class PlaylistFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    public static final String TAG = PlaylistFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this fragment and reflects whichever instance
     * created its view last.
     */
    private static boolean isLoadedFromDB;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Starts at -1 (no row), so the first hide in updatePlaylistPlayIndicator finds no view and
     * does nothing.
     */
    int lastPosition = -1;
    private SongsAdapter songsAdapter;

    public PlaylistFragment() {
        // Required empty public constructor
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view_2);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The host must be a JukeboxActivity or the cast throws; the service's list is used only
        // when it is non-null and holds at least one song.
        if (((JukeboxActivity) getActivity()).getMusicService().getSongsList() != null && ((JukeboxActivity) getActivity()).getMusicService().getSongsList().size() > 0) {
            isLoadedFromDB = false;
            songsAdapter = new SongsAdapter(((JukeboxActivity) getActivity()).getMusicService().getSongsList(), true);
        }
        else {
            isLoadedFromDB = true;
            songsAdapter = new SongsAdapter(Song.listAll(Song.class), true);
        }
        recyclerView.setAdapter(songsAdapter);
        // setEmptyView with a layout id needs an adapter already bound to a RecyclerView to
        // inflate into, so binding comes first.
        songsAdapter.bindToRecyclerView(recyclerView);
        songsAdapter.setEmptyView(R.layout.adapter_empty_playlist);
        songsAdapter.notifyDataSetChanged();
        songsAdapter.setOnItemClickListener(this);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so songsAdapter and recyclerView are both set when the current
        // song is searched for.
        updateCurrentPosition();
    }

    private void updateCurrentPosition() {
        // Each song flagged as current gets its own posted task; if several are flagged, the last
        // task to run decides lastPosition.
        for (final Song s : songsAdapter.getData()) {
            if (s.isCurrent()) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // indexOf uses Song.equals and returns the first match, or -1 if the song
                        // has left the list by the time the task runs.
                        int currentSongIndex = songsAdapter.getData().indexOf(s);
                        // No indicator view exists for an off-screen position
                        View currentIndicator = songsAdapter.getViewByPosition(recyclerView, currentSongIndex, R.id.play_indicator);
                        if (currentIndicator != null) {
                            currentIndicator.setVisibility(View.VISIBLE);
                        }
                        lastPosition = currentSongIndex;
                    }
                };
                // Posting defers the lookup until the current main-thread work has finished,
                // giving the list a chance to bind its rows first.
                new Handler().postDelayed(runnable, 0);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent serviceIntent = new Intent(getActivity(), MusicService.class);
        // A list read from the database is unknown to the service, so it is sent whole; a list
        // taken from the service is not sent back, only the position.
        if (isLoadedFromDB) {
            serviceIntent.putParcelableArrayListExtra("songsList", (ArrayList<? extends Parcelable>) adapter.getData());
        }
        serviceIntent.putExtra("position", position);
        // On API 26 and above the service is started in the foreground, which requires it to call
        // startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(serviceIntent);
        }
        else {
            getActivity().startService(serviceIntent);
        }
        // The indicator moves at once, without waiting for the service to report that playback
        // began.
        updatePlaylistPlayIndicator(position);
    }

    /**
     * Example: with lastPosition 2 and a tap on row 5, row 2's indicator becomes GONE, row 5's
     * becomes VISIBLE, and lastPosition becomes 5.
     */
    public void updatePlaylistPlayIndicator(int position) {
        // No indicator view exists for an unset or off-screen position
        View lastIndicator = songsAdapter.getViewByPosition(recyclerView, lastPosition, R.id.play_indicator);
        if (lastIndicator != null) {
            lastIndicator.setVisibility(View.GONE);
        }
        View currentIndicator = songsAdapter.getViewByPosition(recyclerView, position, R.id.play_indicator);
        if (currentIndicator != null) {
            currentIndicator.setVisibility(View.VISIBLE);
        }
        lastPosition = position;
    }
}
