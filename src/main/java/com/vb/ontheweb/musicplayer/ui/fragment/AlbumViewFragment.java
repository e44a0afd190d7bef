/*
 * Shows one album: a header with its art, name and song count, followed by the songs from the
 * activity's list whose album id matches. The play button or art starts MusicService with this
 * filtered list and the tapped position. The delete button stops the shared player if it holds
 * that song, then removes the song's database record, its adapter row and its local files. The
 * album arrives as a Parcelable under "album" in the fragment arguments.
 */
package com.vb.ontheweb.musicplayer.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vb.ontheweb.R;
import com.vb.ontheweb.musicplayer.adapter.SongsAdapter;
import com.vb.ontheweb.musicplayer.pojo.Album;
import com.vb.ontheweb.musicplayer.pojo.Song;
import com.vb.ontheweb.musicplayer.service.MusicService;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;
import com.vb.ontheweb.util.Defaults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AlbumViewFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    public static final String TAG = "AlbumViewFragment";
    private Album album;
    ImageView headerAlbumArt;
    TextView headerAlbumName, headerSongCount;
    JukeboxActivity jukeboxActivity;
    private SongsAdapter songsAdapter;
    private ArrayList<Song> songsList = new ArrayList<>();


    public AlbumViewFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        jukeboxActivity = (JukeboxActivity) getActivity();

        RecyclerView recyclerView;
        final View albumView = inflater.inflate(R.layout.fragment_album_view, container, false);

        recyclerView = albumView.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        songsAdapter = new SongsAdapter(songsList, false);
        recyclerView.setAdapter(songsAdapter);
        songsAdapter.notifyDataSetChanged();

        // The header is an adapter item, so it scrolls with the songs.
        View header = inflater.inflate(R.layout.album_header, container, false);
        songsAdapter.addHeaderView(header);

        headerAlbumArt = header.findViewById(R.id.album_art);
        headerAlbumName = header.findViewById(R.id.album_name);
        headerSongCount = header.findViewById(R.id.song_count);

        // getArguments must be non-null here; without an "album" key the header stays blank and
        // the list stays empty.
        if (getArguments().containsKey("album")) {
            album = getArguments().getParcelable("album");
            headerAlbumName.setText(album.getName());
            headerSongCount.setText(album.getSongCount() + " Songs");
            Defaults.getPicasso().load(album.getAlbumArtUrl()).placeholder(R.drawable.ic_musical_note).into(headerAlbumArt);
            songsList.clear();
            // Adds the activity's own Song objects, not copies built here; an album with id 7
            // keeps every song whose getAlbumId() is 7.
            for (int i = 0; i < jukeboxActivity.getSongsList().size(); i++) {
                if (jukeboxActivity.getSongsList().get(i).getAlbumId() == album.getAlbumId()) {
                    songsList.add(jukeboxActivity.getSongsList().get(i));
                }
            }
            songsAdapter.notifyDataSetChanged();
        }

        songsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // songplay and album_art start the same playback intent: the whole filtered list
                // plus the tapped position.
                switch (view.getId()) {
                    case R.id.songplay:
                        Intent intent = new Intent(getActivity(), MusicService.class);
                        intent.putParcelableArrayListExtra("songsList", songsList);
                        intent.putExtra("position", position);
                        // From API 26 a service started this way must call startForeground soon
                        // after it starts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getActivity().startForegroundService(intent);
                        } else {
                            getActivity().startService(intent);
                        }
                        break;
                    case R.id.songdelete:
                        // If the song being deleted is the one the shared service is playing, its
                        // player is stopped, released and set to null before the file goes.
                        if (JukeboxActivity.musicService.mediaPlayer != null &&
                                songsList.get(position).getSongId() == JukeboxActivity.musicService.getCurrentSong().getSongId()) {
                            JukeboxActivity.musicService.stopPlayer();
                            JukeboxActivity.musicService.mediaPlayer.release();
                            JukeboxActivity.musicService.mediaPlayer = null;
                        }
                        deleteSong(songsList.get(position).getSimpleName(), position);

                        break;
                    case R.id.album_art:
                        Intent intentAlbum = new Intent(getActivity(), MusicService.class);
                        intentAlbum.putParcelableArrayListExtra("songsList", songsList);
                        intentAlbum.putExtra("position", position);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getActivity().startForegroundService(intentAlbum);
                        } else {
                            getActivity().startService(intentAlbum);
                        }

                        break;
                }
            }
        });
        songsAdapter.setOnItemClickListener(this);
        return albumView;
    }


    /**
     * Everything that reads songsList.get(position) runs before the row is removed from the
     * adapter data, because afterwards that index names the next song. The files are deleted last,
     * each only if isInside confirms it lies in its folder.
     */
    public void deleteSong(String simpleName, int position) {

        File songsDir = new File(getActivity().getApplicationContext().getFilesDir(), "songs");
        File thumbnailDir = new File(songsDir, "thumbnail");
        File fileMp3 = new File(songsDir, simpleName + ".mp3");
        File fileJPG = new File(thumbnailDir, simpleName + ".jpg");

        // The database copy is looked up by id and may already be gone, so a null result is
        // skipped.
        Song adapterSong = Song.findById(Song.class, songsList.get(position).getId());
        if (adapterSong != null) {
            adapterSong.delete();
        }
        // The album list holds the same song objects as the activity's list
        songsList.get(position).setOffline(false);

        songsAdapter.notifyItemRemoved(position);
        songsAdapter.getData().remove(position);
        songsAdapter.notifyDataSetChanged();

        if (isInside(songsDir, fileMp3)) {
            fileMp3.delete();
        }
        if (isInside(thumbnailDir, fileJPG)) {
            fileJPG.delete();
        }
    }

    /**
     * Same canonical-path test as in SongDownloaderService: true only for paths strictly below
     * base, and false if resolving fails.
     */
    private static boolean isInside(File base, File file) {
        try {
            return file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing before onCreateView has created the adapter.
     */
    public void updateAdapter() {
        if (songsAdapter != null) {
            songsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row taps are ignored; playback starts only from the child views handled above.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
