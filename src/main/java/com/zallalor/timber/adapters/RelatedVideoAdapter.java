package com.zallalor.timber.adapters;

import android.content.Context;

import com.google.api.services.youtube.model.SearchResult;

import java.util.ArrayList;

/**
 * Related videos are search results too, so they are shown the way search results are.
 */
public class RelatedVideoAdapter extends SearchOnlineAdapter {

    /**
     * Adds nothing to the search listener. It only names the related-video use.
     */
    public interface IRelatedVideoListener extends ISearchVideoListener {
    }

    public RelatedVideoAdapter(Context mContext, IRelatedVideoListener mListener, ArrayList<SearchResult> mListSearch) {
        super(mContext, mListener, mListSearch);
    }
}
