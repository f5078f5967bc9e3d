/*
 * Lists YouTube video categories by title and lets them be filtered by typed text. Two lists are
 * kept. mVideoCategoryList is the caller's list, which is displayed and rewritten in place by
 * filter. mArrayList is a private copy taken at construction and used as the unfiltered source.
 * filter rebuilds the displayed list from the copy and refreshes the view; updateDataSet replaces
 * only the copy, so new data appears after the next filter call.
 */
package com.zallalor.timber.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.api.services.youtube.model.VideoCategory;
import com.zallalor.timber.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoCategoryAdapter extends RecyclerView.Adapter<VideoCategoryAdapter.VHYTVideoCategory> {

    /**
     * The copy is taken before any filtering, so mArrayList starts as the full set. Because
     * mVideoCategoryList is the caller's own list, filtering also changes that list for the
     * caller.
     */
    public VideoCategoryAdapter(Context mContext, IYTVideoCategoryListener mListener, ArrayList<VideoCategory> mVideoCategoryList) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mVideoCategoryList = mVideoCategoryList;
        this.mArrayList = new ArrayList<>();
        mArrayList.addAll(mVideoCategoryList);
    }

    private Context mContext;
    private IYTVideoCategoryListener mListener;
    private ArrayList<VideoCategory> mVideoCategoryList;
    private  ArrayList<VideoCategory> mArrayList;


    @Override
    public VHYTVideoCategory onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_category, parent, false);
        return new VHYTVideoCategory(view);
    }

    @Override
    public void onBindViewHolder(VHYTVideoCategory holder, int position) {

        VideoCategory s = mVideoCategoryList.get(position);

        // A null title is shown as empty text.
        holder.categoryName.setText(s.getSnippet().getTitle() != null ? s.getSnippet().getTitle() : "");

    }

    @Override
    public int getItemCount() {
        return mVideoCategoryList.size();
    }

    /**
     * Case-insensitive substring match in the default locale; for example "mus" keeps a category
     * titled "Music" and drops "Sports". An empty string restores every category from the copy. A
     * null argument throws at toLowerCase.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mVideoCategoryList.clear();
        if (charText.length() == 0) {
            mVideoCategoryList.addAll(mArrayList);
        }
        else
        {
            for (VideoCategory vc : mArrayList)
            {
                // Each title is lowercased with the same locale as the query, so the comparison
                // ignores case on both sides.
                if (vc.getSnippet().getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mVideoCategoryList.add(vc);
                }
            }
        }
        // A full refresh is needed because any number of rows may have been removed or restored.
        notifyDataSetChanged();
    }

    /**
     * Only the unfiltered copy is replaced; the displayed list and the view stay the same until
     * filter runs again.
     */
    public void updateDataSet(List<VideoCategory> list){
        mArrayList.clear();
        mArrayList.addAll(list);
    }






    public class VHYTVideoCategory extends RecyclerView.ViewHolder {

        private TextView categoryName;

        public VHYTVideoCategory(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped while the list is being refreshed has no position yet.
                    if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        mListener.onItemClick(mVideoCategoryList.get(getAdapterPosition()));
                }
            });
        }
    }


    public interface IYTVideoCategoryListener {
        public void onItemClick(VideoCategory videoCategory);
    }
}
