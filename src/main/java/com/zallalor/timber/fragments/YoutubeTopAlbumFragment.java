/*
 * Lists top albums fetched through a Retrofit call and opens the album list for the tapped album.
 * onViewCreated sets the layout manager and starts the call; a successful response builds a new
 * adapter from the response body, while a failure or unsuccessful response shows the error layout
 * that try-again clears before calling again. A tap starts LoadVidTask, which fetches the first
 * page of the album's playlist on a worker thread and then passes the joined video ids, title,
 * next-page token and playlist id to the list screen. The music-state callbacks do nothing.
 */
package com.zallalor.timber.fragments;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.zallalor.timber.R;
import com.zallalor.timber.adapters.YoutubeTopAlbumAdapter;
import com.zallalor.timber.listeners.MusicStateListener;
import com.zallalor.timber.models.TopAlbum;
import com.zallalor.timber.service.RetrofitServiceImpl;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.NavigationUtils;
import com.zallalor.timber.utils.Utils;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment will handle list of top album
 */


public class YoutubeTopAlbumFragment extends Fragment implements MusicStateListener, YoutubeTopAlbumAdapter.ITopAlbumListener {
    @BindView(R.id.recycler_view_youtube_category)
    RecyclerView mRecyclerCategory;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_error)
    LinearLayout mLayoutError;

    /**
     * Replaced by a new adapter on every successful response; it is only created after data
     * arrives.
     */
    YoutubeTopAlbumAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_recyclerview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        loadTopAlbum();
    }

    private void showOrHideLoading(int vi) {
        mProgressBar.setVisibility(vi);
    }

    private void init() {
        // Only the layout manager is set here, because the adapter needs the response body.
        mRecyclerCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void loadTopAlbum() {
        // The progress bar is shown before the request; both callbacks hide it, so it is hidden
        // however the call ends.
        showOrHideLoading(View.VISIBLE);
        Call<TopAlbum> call = RetrofitServiceImpl.getService().getTopAlbum();
        call.enqueue(new Callback<TopAlbum>() {
            @Override
            public void onResponse(Call<TopAlbum> call, Response<TopAlbum> response) {
                showOrHideLoading(View.GONE);
                // An unsuccessful HTTP response shows the error layout, as onFailure does.
                if (response.isSuccessful()) {
                    adapter = new YoutubeTopAlbumAdapter(getActivity(), YoutubeTopAlbumFragment.this, response.body());
                    mRecyclerCategory.setAdapter(adapter);
                    // setItemDecoration reads resources through getActivity, so it is skipped once
                    // the fragment has lost its activity.
                    if (getActivity() != null) {
                        setItemDecoration();
                    }
                } else {
                    showOrHideError(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<TopAlbum> call, Throwable t) {
                showOrHideLoading(View.GONE);
                showOrHideError(View.VISIBLE);
            }
        });
    }


    private void loadVidsByPlaylistId(String playListId, String title) {
        // The playlist id goes both to the constructor, for navigation, and into execute, which
        // doInBackground reads as strings[0].
        new LoadVidTask(title,playListId).execute(playListId);
    }

    private class LoadVidTask extends AsyncTask<String, Void, Void> {
        String vidList;
        String title,nextPageToken;
        String playListId;

        public LoadVidTask(String title,String playlistId) {
            this.title = title;
            this.playListId=playlistId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showOrHideLoading(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... strings) {
            // An empty page token requests the first page; the requested parts are snippet and
            // contentDetails.
            PlaylistItemListResponse response = YouTubeConnector.getInstance().getVideoListByPlaylistId("snippet,contentDetails", strings[0], "");
            // A failed request leaves vidList null, and nothing is opened.
            if (response != null) {
                nextPageToken=response.getNextPageToken();
                vidList = Utils.getVidStrFromPlayItemList(response);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showOrHideLoading(View.GONE);
            // Passes the joined ids, title, next-page token and playlist id together so the list
            // screen can page further; a user who has left meanwhile is not taken there.
            if (getActivity() != null && vidList != null)
                NavigationUtils.navigateToTopAlbumList(getActivity(),vidList,title,nextPageToken,playListId);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Called both from the network callbacks and from try-again.
     */
    void showOrHideError(int vis) {
        mLayoutError.setVisibility(vis);
    }

    @OnClick(R.id.try_again)
    void clickTryAgain() {
        showOrHideError(View.GONE);
        loadTopAlbum();
    }

    /**
     * The music-state callbacks are left empty, so playback changes do not reload this list.
     */
    @Override
    public void restartLoader() {

    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onMetaChanged() {

    }

    private void setItemDecoration() {
        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        itemDecoration = new SpacesItemDecoration(spacingInPixels);
        mRecyclerCategory.addItemDecoration(itemDecoration);
    }

    @Override
    public void onItemClick(TopAlbum.SubTopAlbum item) {
        loadVidsByPlaylistId(item.getList_id(), item.getName());
    }

    /**
     * Applies the same inset on all four sides of every item, so neighbouring rows sit two insets
     * apart.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.top = space;
            outRect.right = space;
            outRect.bottom = space;

        }
    }
}
