/*
 * Shows a list of Brightcove Video objects, one row each, with thumbnail, name and mm:ss duration.
 * setVideoList replaces the list and redraws. A tap passes the row's current position to the
 * listener, which can read the matching Video back through getVideoList.
 */
package com.vb.ontheweb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brightcove.player.model.Video;
import com.squareup.picasso.Picasso;
import com.vb.ontheweb.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Episode rows of the series screens: thumbnail, name and duration; a tap reports the row's position.
 */
public class VerticalEpisodeAdapter extends RecyclerView.Adapter<VerticalEpisodeAdapter.EpisodeViewHolder> {

    public interface OnEpisodeClickListener {
        void onEpisodeClick(int position);
    }

    private LayoutInflater layoutInflater;
    private List<Video> videoList = Collections.emptyList();
    private OnEpisodeClickListener onEpisodeClickListener;

    public VerticalEpisodeAdapter(Context context, OnEpisodeClickListener listener) {
        layoutInflater = LayoutInflater.from(context);
        onEpisodeClickListener = listener;
    }

    public void setVideoList(List<Video> videos) {
        // A null argument becomes an empty list, so getItemCount and getVideoList never see null.
        // The list is kept by reference, not copied.
        videoList = videos == null ? Collections.<Video>emptyList() : videos;
        notifyDataSetChanged();
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(layoutInflater.inflate(R.layout.adapter_vertical_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, int position) {
        Video video = videoList.get(position);
        holder.nameTextView.setText(video.getName());
        long duration = video.getDuration();
        // For example, 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as "02:05".
        // Minutes do not wrap at an hour, so 3720000 ms shows as "62:00".
        holder.durationTextView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) % 60));
        Object thumbnail = video.getProperties().get("thumbnail");
        // When the "thumbnail" property is absent or empty, no Picasso load starts and the image
        // view is left as it is.
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail.toString())) {
            Picasso.get().load(thumbnail.toString()).into(holder.thumbnailImageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than taken from the bind, so it stays
                // correct after rows move; during a removal it can be RecyclerView.NO_POSITION.
                onEpisodeClickListener.onEpisodeClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImageView;
        TextView nameTextView, durationTextView;

        EpisodeViewHolder(View itemView) {
            super(itemView);
            thumbnailImageView = (ImageView) itemView.findViewById(R.id.adapter_vertical_episode_imageView);
            nameTextView = (TextView) itemView.findViewById(R.id.adapter_vertical_episode_name_textView);
            durationTextView = (TextView) itemView.findViewById(R.id.adapter_vertical_episode_duration_textView);
        }
    }
}
