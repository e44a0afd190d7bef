/*
 * Lists the songs held by the host JukeboxActivity and handles the buttons inside each row.
 * Tapping a row's album art or its play button starts MusicService with the full list and the
 * row's position. Tapping delete first stops and releases the service's player when that row is
 * the song now playing, then deleteSong removes the audio and thumbnail files, the database record
 * and the row. songsList and the adapter both come from the activity's getSongsList(), so one
 * adapter position indexes both, and deleteSong depends on that.
 */
package com.vb.ontheweb.musicplayer.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import java.io.File;
import java.util.ArrayList;

public class TracksFragment extends Fragment {
    AlbumViewFragment albumViewFragment;
    JukeboxActivity jukeboxActivity;
    BrowseFragment browseFragment = new BrowseFragment();
    /**
     * Replaced in onCreateView by the activity's list, so until then deleteSong would index this
     * empty list.
     */
    private ArrayList<Song> songsList = new ArrayList<>();

    private RecyclerView tracksRecyclerview;

    private SongsAdapter songsAdapter;

    public TracksFragment() {
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * index is an adapter position; simpleName names both files, e.g. "track1" gives
     * songs/track1.mp3 and songs/thumbnail/track1.jpg under the app's private files directory.
     */
    public void deleteSong(String simpleName, int index) {
        File songFile = new File(getActivity().getApplicationContext().getFilesDir() + "/songs/" + simpleName + ".mp3");
        File thumbnailFile = new File(getActivity().getApplicationContext().getFilesDir() + "/songs/thumbnail/" + simpleName + ".jpg");

        // File.delete returns false when a file is absent; the result is ignored, so the record
        // and the row are removed even if no file existed.
        songFile.delete();
        thumbnailFile.delete();


        // The record is looked up by the id of the list entry at index and is skipped when none is
        // found, so a song with no stored record can still be removed.
        Song song = Song.findById(Song.class, songsList.get(index).getId());
        if (song != null) {
            song.delete();
        }
        ((JukeboxActivity) getActivity()).getSongsList().get(index).setOffline(false);
        songsAdapter.notifyItemRemoved(index);
        // Removing the entry shifts every later row down by one, so notifyDataSetChanged rebinds
        // all rows to their new positions.
        songsAdapter.getData().remove(index);
        songsAdapter.notifyDataSetChanged();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        jukeboxActivity = (JukeboxActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_tracks, container, false);
        tracksRecyclerview = rootView.findViewById(R.id.tracks_recyclerview);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        tracksRecyclerview.setLayoutManager(linearLayoutManager);

        // Built from the same getter that songsList reads on the next step, so an adapter position
        // is also a valid index into songsList.
        songsAdapter = new SongsAdapter(((JukeboxActivity) getActivity()).getSongsList(), true);


        songsList = ((JukeboxActivity) getActivity()).getSongsList();



        tracksRecyclerview.setAdapter(songsAdapter);

        songsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                try {
                    Intent serviceIntent;
                    // Only the three row buttons below are handled; other child views are ignored.
                    switch (view.getId()) {
                        // The album art and play button branches do the same thing: send the full
                        // list and the tapped position to the service.
                        case R.id.album_art:
                            serviceIntent = new Intent(getActivity(), MusicService.class);
                            serviceIntent.putParcelableArrayListExtra("songsList", ((JukeboxActivity) getActivity()).getSongsList());
                            serviceIntent.putExtra("position", position);
                            // On API 26 and above the service must be started in the foreground
                            // and call startForeground soon after.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                getActivity().startForegroundService(serviceIntent);
                            } else {
                                getActivity().startService(serviceIntent);
                            }
                            break;
                        case R.id.songplay:
                            serviceIntent = new Intent(getActivity(), MusicService.class);
                            serviceIntent.putParcelableArrayListExtra("songsList", ((JukeboxActivity) getActivity()).getSongsList());
                            serviceIntent.putExtra("position", position);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                getActivity().startForegroundService(serviceIntent);
                            } else {
                                getActivity().startService(serviceIntent);
                            }
                            break;

                        case R.id.songdelete:
                            // Stop playback first if the song being deleted is the one playing
                            if (JukeboxActivity.musicService.mediaPlayer != null && ((JukeboxActivity) getActivity()).getSongsList().get(position).getSongId() == JukeboxActivity.musicService.getCurrentSong().getSongId()) {
                                // Stopping, releasing and then nulling the field keeps the
                                // released player from passing the non-null check on a later
                                // delete.
                                JukeboxActivity.musicService.stopPlayer();
                                JukeboxActivity.musicService.mediaPlayer.release();
                                JukeboxActivity.musicService.mediaPlayer = null;
                            }
                                     // Deletion runs whether or not playback was stopped; only the
                                     // currently playing song needs the player shut down first.
                                     deleteSong(songsList.get(position).getSimpleName(), position);
                            break;
                    }
                } catch (NullPointerException ex) {
                    // A NullPointerException from any branch, for example when getCurrentSong()
                    // returns null, is printed and the click is otherwise ignored.
                    ex.printStackTrace();
                }

            }
        });

        // Binding comes before setEmptyView, which needs a bound RecyclerView to inflate the empty
        // layout into.
        songsAdapter.bindToRecyclerView(tracksRecyclerview);
        songsAdapter.setEmptyView(R.layout.adapter_empty_view);
        updateAdapter();
        return rootView;
    }
    /**
     * Public and null-checked, so it can be called before onCreateView has created the adapter, in
     * which case it does nothing.
     */
    public void updateAdapter() {
        if (songsAdapter != null) {
            songsAdapter.notifyDataSetChanged();
        }
    }
}
