/*
 * Renders YouTube API Video objects as rows showing a thumbnail, title, description, duration,
 * view count and publish date, and reports the tapped video to a listener. Formatting of the
 * duration, view count and date is handed to Utils helpers. The caller's list is held by
 * reference, so the count and contents follow it. Each bind reads the snippet, content details and
 * statistics of the video.
 */
package com.zallalor.timber.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.api.services.youtube.model.Video;
import com.zallalor.timber.R;
import com.zallalor.timber.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

public class YoutubeVideoListAdapter extends RecyclerView.Adapter<YoutubeVideoListAdapter.YTVidListVH> {

    private Context context;
    private IYouVidItem listener;
    private ArrayList<Video> videos;


    public YoutubeVideoListAdapter(Context context, IYouVidItem listener, ArrayList<Video> videos) {
        this.context = context;
        this.listener = listener;
        this.videos = videos;
    }

    @Override
    public YTVidListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_video, parent, false);
        return new YTVidListVH(view);
    }

    @Override
    public void onBindViewHolder(YTVidListVH holder, int position) {

        Video v = videos.get(position);
        // The publish time is turned into an RFC 3339 string, which Utils.reFormatDate then parses
        // into the displayed form.
        String pubdate = v.getSnippet().getPublishedAt().toStringRfc3339();
        // Loads the default-size thumbnail URL from the snippet.
        Glide.with(context)
                .load(v.getSnippet().getThumbnails().getDefault().getUrl())
                .into(holder.thumbnail);
        // The raw duration string from the content details is converted for display by
        // Utils.formatYoutubeDuration.
        holder.duration.setText(Utils.formatYoutubeDuration(v.getContentDetails().getDuration()));
        // The label is the formatted count followed by " views".
        holder.viewCount.setText(Utils.formatViewCount(v.getStatistics().getViewCount()) + " views");

        // If the date string cannot be parsed, the stack trace is printed and the pubdate view
        // keeps whatever text it already had.
        try {
            holder.pubdate.setText("Published At: " + Utils.reFormatDate(pubdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.title.setText(v.getSnippet().getTitle());
        holder.description.setText(v.getSnippet().getDescription());


    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class YTVidListVH extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView title, description, pubdate, viewCount, duration;

        public YTVidListVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            title = itemView.findViewById(R.id.video_title);
            description = itemView.findViewById(R.id.video_description);
            pubdate = itemView.findViewById(R.id.video_pubdate);
            viewCount = itemView.findViewById(R.id.video_viewcount);
            duration = itemView.findViewById(R.id.video_duration);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so the video matches the row's
                        // current place in the list.
                        listener.onItemClick(videos.get(getAdapterPosition()));
                    }
                }
            });
        }
    }


    /**
     * Callback that receives the Video of the tapped row.
     */
    public interface IYouVidItem {
        void onItemClick(Video video);
    }
}
