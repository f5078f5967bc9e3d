/*
 * Shows YouTube videos related to one video id in a two-column staggered grid, loading them page
 * by page through YouTubeConnector. newInstance stores the id in the arguments. onViewCreated
 * reads it and calls init before the first load, because each result is appended to the list and
 * adapter that init creates. SuperRecyclerView's more-listener asks for each further page with the
 * token from the last response, and each page runs as an AsyncTask on a single-thread executor. A
 * tapped video is handed to the list fragment of whichever host activity is showing this grid.
 */
package com.zallalor.timber.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.FavoriteActivity;
import com.zallalor.timber.activities.SearchOnlineActivity;
import com.zallalor.timber.activities.TopAlbumListActivity;
import com.zallalor.timber.activities.TopMusicListActivity;
import com.zallalor.timber.activities.TopPopularActivity;
import com.zallalor.timber.adapters.RelatedVideoAdapter;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.SpacingDecoration;
import com.zallalor.timber.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RelatedVideoFragment extends Fragment implements OnMoreListener, RelatedVideoAdapter.IRelatedVideoListener {

    @BindView(R.id.rc_videos)
    SuperRecyclerView mSuperRc;

    @BindView(R.id.progressLayout)
    LinearLayout mProgressLayout;
    private RelatedVideoAdapter mAdapter;

    private AsyncTask mSearchTask = null;
    /**
     * The id the related search is made for; it is read from the arguments in onViewCreated and
     * reused for every page.
     */
    private String VID = "";
    /**
     * Page token for the next request. Empty means the first page; after a response, it holds
     * whatever token came back, which may be null or empty.
     */
    private String nextPage = "";
    /**
     * A single thread means only one request runs at a time; nextPage and mSearchResults change
     * only in onPostExecute, on the UI thread.
     */
    private final ExecutorService mSearchExecutor = Executors.newSingleThreadExecutor();

    private ArrayList<SearchResult> mSearchResults;

    public static RelatedVideoFragment newInstance(String vid) {

        Bundle args = new Bundle();
        // YOUTUBE_VID is the key that onViewCreated reads back.
        args.putString("YOUTUBE_VID", vid);

        RelatedVideoFragment fragment = new RelatedVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_related, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VID = getArguments().getString("YOUTUBE_VID");
        init();
        loadSearchResult(VID);
    }

    private void init() {
        mSearchResults = new ArrayList<>();
        // A new list starts again from the first page.
        nextPage = "";

        mSuperRc.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mSuperRc.addItemDecoration(new SpacingDecoration(8, 8, false));
        mAdapter = new RelatedVideoAdapter(getActivity(), this, mSearchResults);
        mSuperRc.setAdapter(mAdapter);
        mSuperRc.setOnMoreListener(this);
        mSuperRc.setNumberBeforeMoreIsCalled(2);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // A null or empty token turns off load-more instead of starting another search for the
        // same id.
        if (nextPage == null || nextPage.isEmpty()) {
            Utils.disableLoadMore(mSuperRc);
        }
        else {
           loadSearchResult(VID);
        }
    }

    @Override
    public void onItemClick(SearchResult item) {
        // Picks the receiving fragment by the host activity's type and passes it the video id and
        // channel id. If the host is none of these types, the click does nothing.
        Context context = getContext();
        if (context instanceof TopAlbumListActivity) {
            if (TopAlbumListFragment.getInstance() != null) {
                TopAlbumListFragment.getInstance().startVideo(item.getId().getVideoId(), item.getSnippet().getChannelId());
            }
        }
        else if (context instanceof TopMusicListActivity) {
            if (TopMusicListFragment.getInstance() != null) {
                TopMusicListFragment.getInstance().startVideo(item.getId().getVideoId(), item.getSnippet().getChannelId());
            }
        }
        else if (context instanceof SearchOnlineActivity) {
            if (SearchOnlineFragment.getInstance() != null) {
                SearchOnlineFragment.getInstance().startVideo(item.getId().getVideoId(), item.getSnippet().getChannelId());
            }
        }
        else if (context instanceof TopPopularActivity) {
            TopPopularFragment.getInstance().startVideo(item.getId().getVideoId(), item.getSnippet().getChannelId());
        }
        else if (context instanceof FavoriteActivity) {
            FavoriteFragment.getInstance().startVideo(item.getId().getVideoId(), item.getSnippet().getChannelId());
        }
    }

    private void showOrHideLoading(int vis) {
        mProgressLayout.setVisibility(vis);
    }

    private void loadSearchResult(String vid) {
        // Any running request is cancelled first. It may still finish its work on the executor,
        // because doInBackground does not check for cancellation, but its result is dropped.
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
            mSearchTask = null;
        }

        // vid becomes strings[0] in doInBackground, and the single-thread executor queues this
        // task behind any task still running there.
        mSearchTask = new LoadSearchRelatedVideos().executeOnExecutor(mSearchExecutor, vid);
    }

    private class LoadSearchRelatedVideos extends AsyncTask<String, Void, SearchListResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchListResponse doInBackground(String... strings) {
            // Runs on the executor thread and sends nextPage as it stands at that moment, which is
            // the empty string for the first page.
            return YouTubeConnector.getInstance().searchListRelatedVideos(strings[0], nextPage);
        }

        @Override
        protected void onPostExecute(SearchListResponse searchListResponse) {
            super.onPostExecute(searchListResponse);

            // A null response adds nothing and leaves the token unchanged, but loading is still
            // hidden and the adapter is still refreshed.
            if (searchListResponse != null) {

                // nextPage and mSearchResults are changed here on the UI thread, where the adapter
                // reads the same list.
                nextPage = searchListResponse.getNextPageToken();
                mSearchResults.addAll(searchListResponse.getItems());
            }

            // Cleared so that the next loadSearchResult finds no completed task to cancel.
            mSearchTask = null;

            showOrHideLoading(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // cancel(false) lets a request already running finish without interruption. shutdown then
        // stops the executor from accepting new tasks while it completes those already submitted.
        if (mSearchTask != null && mSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchTask.cancel(false);
        }
        mSearchExecutor.shutdown();
        super.onDestroy();
    }
}
