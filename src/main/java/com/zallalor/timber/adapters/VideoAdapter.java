/*
 * Binds VideoItem entries to rows that each hold a JCVideoPlayerStandard player. Each player gets
 * the item's URI and a caption built from the item's date. The same URI is handed to Glide to fill
 * the player's thumbnail image. The list is kept by reference, so the item count and contents
 * follow the caller's list.
 */
package com.zallalor.timber.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zallalor.timber.R;
import com.zallalor.timber.models.VideoItem;
import com.zallalor.timber.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoItemHolder> {
    /**
     * Activity whose resources supply the localized date label for captions.
     */
    Activity mContext;
    String testSoundCLoud = "https://api.soundcloud.com/tracks/301807597/stream?client_id=YOUR_CLIENT_ID&filename=soundcloud.mp3";
    List<VideoItem> mVideos;

    public VideoAdapter(Activity mContext, List<VideoItem> mVideos) {
        this.mContext = mContext;
        this.mVideos = mVideos;
    }

    @Override
    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videoview, parent, false);
        return new VideoItemHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoItemHolder holder, int position) {
        VideoItem videoItem = mVideos.get(position);
        // The caption is the date string resource, a space and the formatted date; an item without
        // a date gets an empty caption.
        holder.jcVideoPlayer.setUp(videoItem.getUri(), 1,
                videoItem.getDate() != null ? mContext.getResources().getString(R.string.date) + " " + Utils.formatDate(videoItem.getDate()) : "");
        // Glide loads from the video URI itself, using the player's own context, into the player's
        // thumbnail view.
        Glide.with(holder.jcVideoPlayer.getContext()).load(videoItem.getUri()).into(holder.jcVideoPlayer.thumbImageView);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    /**
     * Holds only the player view, found by its id in the inflated item layout.
     */
    public class VideoItemHolder extends RecyclerView.ViewHolder {
        JCVideoPlayerStandard jcVideoPlayer;

        public VideoItemHolder(View itemView) {
            super(itemView);
            jcVideoPlayer = itemView.findViewById(R.id.videoplayer);
        }
    }
}
