/*
 * Lists videos with their download state and buttons for each download action. The adapter keeps
 * its own copy of the videos and a map of recently reported statuses keyed by video id. The owner
 * drives it through setVideoList, notifyVideoChanged and removeVideo; each finds its row by id and
 * refreshes only that row. onBindViewHolder takes the status from the map, or else from the
 * OfflineCatalog, and picks which controls to show from the status code. Row and button taps pass
 * the video to VideoListListener.
 */
package com.vb.ontheweb.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brightcove.player.edge.OfflineCatalog;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;
import com.squareup.picasso.Picasso;
import com.vb.ontheweb.R;
import com.vb.ontheweb.interfaces.VideoListListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * DrmPlayerActivity's video rows: thumbnail, name, duration and download state, with download,
 * pause / resume and delete buttons; a tap on the row plays the video.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private final OfflineCatalog catalog;
    private final VideoListListener listener;
    private final Context context;
    /**
     * Filled by copying in setVideoList, so later changes to the caller's list do not reach this
     * adapter.
     */
    private final List<Video> videoList = new ArrayList<>();
    // the last status a download event gave for a video id; without one the catalog is asked
    private final Map<String, DownloadStatus> statuses = new HashMap<>();

    public VideoListAdapter(OfflineCatalog catalog, VideoListListener listener, Context context) {
        this.catalog = catalog;
        this.listener = listener;
        this.context = context;
    }

    public void setVideoList(List<Video> videos) {
        videoList.clear();
        // Statuses are cleared as well, so cached states from the previous list never apply to the
        // new rows.
        statuses.clear();
        if (videos != null) {
            videoList.addAll(videos);
        }
        notifyDataSetChanged();
    }

    public void notifyVideoChanged(Video video) {
        notifyVideoChanged(video, null);
    }

    /**
     * A video not in the list is ignored. A null status drops any cached entry, so the next bind
     * asks the catalog again.
     */
    public void notifyVideoChanged(Video video, DownloadStatus status) {
        int index = indexOf(video);
        if (index < 0) {
            return;
        }
        // Stores the new Video instance in place of the old one at the same index.
        videoList.set(index, video);
        if (status != null) {
            statuses.put(video.getId(), status);
        } else {
            statuses.remove(video.getId());
        }
        notifyItemChanged(index);
    }

    public void removeVideo(Video video) {
        int index = indexOf(video);
        if (index < 0) {
            return;
        }
        videoList.remove(index);
        statuses.remove(video.getId());
        notifyItemRemoved(index);
    }

    /**
     * Linear search by id that returns the first match, or -1 when none matches.
     */
    private int indexOf(Video video) {
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getId().equals(video.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Video video = videoList.get(position);
        holder.name.setText(video.getName());
        long duration = video.getDuration();
        // For example, 65000 ms is shown as "1:05". Minutes are not zero-padded here, unlike the
        // episode rows.
        holder.duration.setText(String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) % 60));
        URI uri = video.getStillImageUri();
        if (uri != null) {
            Picasso.get().load(uri.toString()).into(holder.thumbnail);
        } else {
            // Clearing the image keeps a recycled row from showing another video's thumbnail.
            holder.thumbnail.setImageDrawable(null);
        }

        // A status from a download event takes priority over asking the catalog, which can be
        // slower to reflect progress.
        DownloadStatus status = statuses.get(video.getId());
        if (status == null) {
            status = catalog.getVideoDownloadStatus(video);
        }
        // The progress is cut to a whole number, so 42.9 becomes 42 both in the bar and in the
        // text.
        int percent = (int) status.getProgress();
        holder.progress.setProgress(percent);
        // Every control is reset first because holders are recycled; the switch then turns on only
        // what the current code needs.
        holder.progress.setVisibility(View.GONE);
        holder.done.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.pauseResume.setVisibility(View.GONE);
        holder.delete.setVisibility(View.VISIBLE);
        switch (status.getCode()) {
            case DownloadStatus.STATUS_PENDING:
                holder.status.setText("Queued");
                break;
            case DownloadStatus.STATUS_DOWNLOADING:
                holder.status.setText("Downloading " + percent + "%");
                holder.progress.setVisibility(View.VISIBLE);
                holder.pauseResume.setImageResource(R.drawable.ic_pause);
                holder.pauseResume.setVisibility(View.VISIBLE);
                break;
            case DownloadStatus.STATUS_PAUSED:
                holder.status.setText("Paused " + percent + "%");
                holder.progress.setVisibility(View.VISIBLE);
                holder.pauseResume.setImageResource(R.drawable.ic_play_arrow);
                holder.pauseResume.setVisibility(View.VISIBLE);
                break;
            case DownloadStatus.STATUS_COMPLETE:
                holder.status.setText("Downloaded");
                holder.done.setVisibility(View.VISIBLE);
                break;
            // A failed download shows the play icon, so the same button retries through
            // resumeVideoDownload.
            case DownloadStatus.STATUS_ERROR:
                holder.status.setText("Download failed");
                holder.pauseResume.setImageResource(R.drawable.ic_play_arrow);
                holder.pauseResume.setVisibility(View.VISIBLE);
                break;
            // Any other code, such as a video never queued, shows only the download button and
            // hides delete.
            default:
                holder.status.setText("");
                holder.download.setVisibility(View.VISIBLE);
                holder.delete.setVisibility(View.GONE);
                break;
        }

        // The pause/resume action is chosen from this code captured at bind time: it pauses only
        // when the code is downloading, and resumes in every other case.
        final int code = status.getCode();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.playVideo(video);
            }
        });
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.downloadVideo(video);
            }
        });
        holder.pauseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code == DownloadStatus.STATUS_DOWNLOADING) {
                    listener.pauseVideoDownload(video);
                } else {
                    listener.resumeVideoDownload(video);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteVideo(video);
            }
        });
    }

    /**
     * Static, and looks up each child view once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final TextView name;
        final TextView duration;
        final TextView status;
        final ProgressBar progress;
        final ImageView done;
        final ImageButton download;
        final ImageButton pauseResume;
        final ImageButton delete;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            name = itemView.findViewById(R.id.video_name);
            duration = itemView.findViewById(R.id.video_duration);
            status = itemView.findViewById(R.id.download_status);
            progress = itemView.findViewById(R.id.download_progress);
            done = itemView.findViewById(R.id.download_done);
            download = itemView.findViewById(R.id.download_video);
            pauseResume = itemView.findViewById(R.id.pause_resume_download);
            delete = itemView.findViewById(R.id.delete_video);
        }
    }
}
