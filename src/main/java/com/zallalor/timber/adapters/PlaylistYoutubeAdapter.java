/*
 * Binds each playlist item to an item_video_playlist row with its title and medium thumbnail, and
 * hands the tapped item to IPlaylistItemListener. The list belongs to the caller, so the caller
 * must call a notify method after changing it for the rows to update.
 */
package com.zallalor.timber.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.api.services.youtube.model.PlaylistItem;
import com.zallalor.timber.R;

import java.util.ArrayList;

/**
 * Shows playlist items as thumbnail and title; the list passed in is used directly.
 */
public class PlaylistYoutubeAdapter extends RecyclerView.Adapter<PlaylistYoutubeAdapter.VHPlaylistItem> {

    public interface IPlaylistItemListener {
        void onItemClick(PlaylistItem item);
    }

    private Activity mContext;
    /**
     * May be null, in which case taps are ignored.
     */
    private IPlaylistItemListener mListener;
    /**
     * Shared with the caller, not copied; getItemCount reads its size on each layout pass.
     */
    private ArrayList<PlaylistItem> mItems;

    public PlaylistYoutubeAdapter(Activity mContext, IPlaylistItemListener mListener, ArrayList<PlaylistItem> mItems) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mItems = mItems;
    }

    @Override
    public VHPlaylistItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_playlist, parent, false);
        return new VHPlaylistItem(view);
    }

    @Override
    public void onBindViewHolder(VHPlaylistItem holder, int position) {
        PlaylistItem item = mItems.get(position);
        holder.title.setText(item.getSnippet().getTitle());
        // The snippet's thumbnails or their medium size may be absent, so the load starts only
        // when both are present.
        if (item.getSnippet().getThumbnails() != null && item.getSnippet().getThumbnails().getMedium() != null) {
            Glide.with(mContext).load(item.getSnippet().getThumbnails().getMedium().getUrl()).into(holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class VHPlaylistItem extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView title;

        public VHPlaylistItem(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            title = itemView.findViewById(R.id.video_title);
            // The item is looked up from the holder's current adapter position at click time, so
            // it follows the row after list changes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onItemClick(mItems.get(getAdapterPosition()));
                }
            });
        }
    }
}
