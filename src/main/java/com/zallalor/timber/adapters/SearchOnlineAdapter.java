/*
 * Shows YouTube API search results as rows with a title and a thumbnail, and passes the result of
 * a tapped row to a listener. The adapter keeps the caller's list by reference, so changes the
 * caller makes to that list show up after a notify call. Each view holder reads the adapter's list
 * and listener only when tapped, so a click uses the list contents at that moment.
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
import com.google.api.services.youtube.model.SearchResult;
import com.zallalor.timber.R;

import java.util.ArrayList;

public class SearchOnlineAdapter extends RecyclerView.Adapter<SearchOnlineAdapter.VHSearchVideo> {


    /**
     * Callback the hosting screen implements to receive the SearchResult of a tapped row.
     */
    public interface ISearchVideoListener {
        void onItemClick(SearchResult result);
    }

    private Context mContext;
    private ISearchVideoListener mListener;
    private ArrayList<SearchResult> mListSearch;

    public SearchOnlineAdapter(Context mContext, ISearchVideoListener mListener, ArrayList<SearchResult> mListSearch) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mListSearch = mListSearch;
    }

    @Override
    public VHSearchVideo onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_playlist, parent, false);
        return new VHSearchVideo(view);
    }

    @Override
    public void onBindViewHolder(VHSearchVideo holder, int position) {
        SearchResult s = mListSearch.get(position);
        holder.title.setText(s.getSnippet().getTitle());
        // The medium-size thumbnail URL is used when it is not null; otherwise the high-size URL
        // is loaded instead.
        Glide.with(mContext)
                .load(s.getSnippet().getThumbnails().getMedium().getUrl() != null ? s.getSnippet().getThumbnails().getMedium().getUrl()
                        :s.getSnippet().getThumbnails().getHigh().getUrl())
                .into(holder.thumbnail);

    }

    @Override
    public int getItemCount() {
        return mListSearch.size();
    }


    /**
     * An inner, non-static class, so its click handler can reach the adapter's listener and list
     * directly.
     */
    public class VHSearchVideo extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView title;
        private TextView duration;

        public VHSearchVideo(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            title = itemView.findViewById(R.id.video_title);
            duration = itemView.findViewById(R.id.video_duration);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the result matches the row's
                    // current position rather than the position it was bound at.
                    if (mListener != null)
                        mListener.onItemClick(mListSearch.get(getAdapterPosition()));
                }
            });
        }
    }
}
