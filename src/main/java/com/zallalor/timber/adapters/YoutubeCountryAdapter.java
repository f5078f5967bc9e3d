/*
 * Lists YouTube I18nRegion entries by name, filters them by search text and reports a tapped
 * region to a listener. mListCountry is the caller's list, which is shown and rewritten by filter.
 * mArrayList is a private copy taken at construction and used as the unfiltered source.
 * updateArrayList adds to that copy, so new regions become visible only after the next filter
 * call. A click maps the tapped row's current position into the displayed list.
 */
package com.zallalor.timber.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.api.services.youtube.model.I18nRegion;
import com.zallalor.timber.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YoutubeCountryAdapter extends RecyclerView.Adapter<YoutubeCountryAdapter.VHYoutubeCountry> {

    /**
     * The copy holds whatever the caller's list contained at construction.
     */
    public YoutubeCountryAdapter(Context mContext, ArrayList<I18nRegion> mListCountry, IYoutubeCountryListener mListener) {
        this.mContext = mContext;
        this.mListCountry = mListCountry;
        this.mListener = mListener;

        this.mArrayList = new ArrayList<>();
        mArrayList.addAll(mListCountry);

        Log.e("TAG","TAG");

    }

    private Context mContext;
    private ArrayList<I18nRegion> mListCountry;
    private ArrayList<I18nRegion> mArrayList;
    private IYoutubeCountryListener mListener;

    @Override
    public VHYoutubeCountry onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_category, parent, false);
        return new VHYoutubeCountry(view);
    }

    @Override
    public void onBindViewHolder(VHYoutubeCountry holder, int position) {

        I18nRegion s = mListCountry.get(position);

        // A null region name is shown as empty text.
        holder.categoryName.setText(s.getSnippet().getName() != null ?s.getSnippet().getName() : "");
    }

    @Override
    public int getItemCount() {
        return mListCountry.size();
    }

    public interface IYoutubeCountryListener{
        void onCountryClick(I18nRegion region);
    }

    public class VHYoutubeCountry extends RecyclerView.ViewHolder{

        private TextView categoryName;

        public VHYoutubeCountry(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped while the list is being refreshed has no position yet.
                    if(mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        mListener.onCountryClick(mListCountry.get(getAdapterPosition()));
                    }
                }
            });
        }
    }


    /**
     * Case-insensitive substring match on the region name in the default locale; for example "ger"
     * keeps both "Germany" and "Algeria". An empty text restores all regions. The displayed list
     * is cleared first, so the caller's list always ends up holding exactly the filter result.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mListCountry.clear();
        if (charText.length() == 0) {
            mListCountry.addAll(mArrayList);
        }
        else
        {
            for (I18nRegion wp : mArrayList)
            {
                if (wp.getSnippet().getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mListCountry.add(wp);
                }
            }
        }
        // A full refresh, because rows may have been removed or restored anywhere in the list.
        notifyDataSetChanged();
    }

    /**
     * This appends rather than replaces. Passing the same regions twice leaves duplicates in the
     * unfiltered copy, and each would then appear twice after filtering.
     */
    public void updateArrayList(List<I18nRegion> list){
        mArrayList.addAll(list);
    }

}
