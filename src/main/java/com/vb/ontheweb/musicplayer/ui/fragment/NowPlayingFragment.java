/*
 * Holds the views of the now-playing screen and passes user input to JukeboxActivity. Each button
 * click is mapped by view id to an activity method, and a seek is sent only when the user releases
 * the seek bar. The activity in turn fills in titles, art, times and progress through the getters,
 * and switches the play button with onPlay, onPausePlayback, onPreparing and onPrepared. Every
 * view field is null until onCreateView has run, so all getters and state methods depend on it.
 */
package com.vb.ontheweb.musicplayer.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vb.ontheweb.R;
import com.vb.ontheweb.musicplayer.ui.activity.JukeboxActivity;

public class NowPlayingFragment extends Fragment
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  public static final String TAG = "NowPlayingFragment";
  ImageView blurBackground, albumArt, skipPrevious, skipNext,
      playlistToggle, offlineDownload;
  TextView songName, artistName, ellaspsedDuration, totalDuration;
  SeekBar seekBar;
  ProgressBar prepareProgressBar;
  FloatingActionButton playPauseToggle;



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_now_playing, container, false);

    blurBackground = rootView.findViewById(R.id.blur_background);
    albumArt = rootView.findViewById(R.id.album_art);
    skipPrevious = rootView.findViewById(R.id.skip_previous);
    skipNext = rootView.findViewById(R.id.skip_next);
    songName = rootView.findViewById(R.id.title);
    artistName = rootView.findViewById(R.id.artist);
    ellaspsedDuration = rootView.findViewById(R.id.ellapsed_duration);
    seekBar = rootView.findViewById(R.id.seekbar_progress);
    totalDuration = rootView.findViewById(R.id.total_duration);
    prepareProgressBar = rootView.findViewById(R.id.prepare_progress);
    playPauseToggle = rootView.findViewById(R.id.play_pause_toggle);
    playlistToggle = rootView.findViewById(R.id.playlist_toggle);
    offlineDownload = rootView.findViewById(R.id.download_offline);

    // One listener serves all five buttons and onClick tells them apart by id, so a new button
    // needs both a listener here and a case there.
    playPauseToggle.setOnClickListener(this);
    skipPrevious.setOnClickListener(this);
    skipNext.setOnClickListener(this);
    playlistToggle.setOnClickListener(this);
    offlineDownload.setOnClickListener(this);
    seekBar.setOnSeekBarChangeListener(this);
    return rootView;
  }


  /**
   * Called when playback starts: the toggle then offers pause.
   */
  public void onPlay() {
    playPauseToggle.setImageDrawable(getActivity().getDrawable(R.drawable.ic_pause));
  }

  public void onPausePlayback() {
    playPauseToggle.setImageDrawable(getActivity().getDrawable(R.drawable.ic_play_arrow));
  }

  /**
   * INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while the
   * player prepares.
   */
  public void onPreparing() {
    playPauseToggle.setVisibility(View.INVISIBLE);
  }

  public void onPrepared() {
    playPauseToggle.setVisibility(View.VISIBLE);
  }

  public FloatingActionButton getPlayPauseToggle() {
    return playPauseToggle;
  }

  public ImageView getAlbumArt() {
    return albumArt;
  }

  public ImageView getBlurBackground() {
    return blurBackground;
  }

  public TextView getSongName() {
    return songName;
  }

  public SeekBar getSeekBar() {
    return seekBar;
  }

  public ProgressBar getPrepareProgressBar() {
    return prepareProgressBar;
  }

  public ImageView getOfflineDownload() {
    return offlineDownload;
  }

  public TextView getEllaspsedDuration() {
    return ellaspsedDuration;
  }

  public TextView getTotalDuration() {
    return totalDuration;
  }

  public TextView getArtistName() {
    return artistName;
  }


  @Override
  public void onClick(View v) {
    // Each case casts the host to JukeboxActivity, so this fragment works only inside that
    // activity.
    switch (v.getId()) {
      case R.id.play_pause_toggle:
        ((JukeboxActivity) getActivity()).playPause();
        break;
      case R.id.skip_previous:
        ((JukeboxActivity) getActivity()).skipPrevious();
        break;
      case R.id.skip_next:
        ((JukeboxActivity) getActivity()).skipNext();
        break;
      case R.id.playlist_toggle:
        ((JukeboxActivity) getActivity()).togglePlaylist();
        break;
      case R.id.download_offline:
        ((JukeboxActivity) getActivity()).downloadSong();
        break;
    }
  }

  /**
   * Dragging does nothing here; the position is applied once in onStopTrackingTouch.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  /**
   * Sends the bar's value at release, so each drag causes a single seek.
   */
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    ((JukeboxActivity) getActivity()).onSeekBarChanged(seekBar.getProgress());
  }
}
