/*
 * Lists the most popular YouTube videos for the region and category given in the arguments, paging
 * with YouTube page tokens, and plays a tapped video in the draggable panel of TopPopularActivity.
 * onViewCreated sets up the list and starts LoadPopularTask. Each task fetches one page using the
 * current nextPage token, and its onPostExecute stores the new token and appends the items to
 * listVideo, which the adapter shares. onMoreAsked keeps loading while a token remains; a failed
 * first load shows an error layout whose retry button loads again. Each load goes through
 * loadPopular, which cancels the previous task before starting a new one.
 */
package com.zallalor.timber.fragments;

import android.content.Context;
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

import com.github.pedrovgs.DraggableListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.BottomYouTubeFragment;
import com.zallalor.timber.activities.TopPopularActivity;
import com.zallalor.timber.adapters.YoutubeVideoListAdapter;
import com.zallalor.timber.service.IYoutubeHandle;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TopPopularFragment extends Fragment implements YoutubeVideoListAdapter.IYouVidItem, OnMoreListener,
        DraggableListener, IYoutubeHandle {

    @BindView(R.id.rc_videos)
    SuperRecyclerView rc_videos;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.layout_error)
    LinearLayout layoutError;

    private ArrayList<Video> listVideo;
    YoutubeVideoListAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;

    private YouTubePlayer youtubePlayer;
    YouTubePlayerSupportFragment youTubePlayerSupportFragment;
    private boolean isFullScreen;

    /**
     * Bundle key for the region code; the category id uses a literal key in newInstance and
     * onViewCreated.
     */
    private static String REG_CODE = "REG_CODE";
    private String mRegCode;
    private String mCateId;
    /**
     * True until the first response is handled, since only then does a null response show the
     * error layout; clickTryAgain sets it back.
     */
    private boolean isFirstLoad = true;

    /**
     * Set by newInstance and cleared in onDestroy only if it still points at this fragment.
     */
    private static TopPopularFragment mInstance;

    /**
     * next page token.
     */
    private String nextPage;
    /**
     * Holds the latest LoadPopularTask so that a newer load or onDestroy can cancel it.
     */
    private android.os.AsyncTask mSearchTask = null;
    private final Executor mSearchExecutor = Executors.newSingleThreadExecutor();

    /**
     * Region and category go into the arguments bundle so they survive recreation of the fragment.
     */
    public static TopPopularFragment newInstance(String mRegCode, String mCateId) {
        Bundle args = new Bundle();
        args.putString(REG_CODE, mRegCode);
        args.putString("TOP_POPULAR_CATEGORY_ID", mCateId);
        TopPopularFragment fragment = new TopPopularFragment();
        fragment.setArguments(args);
        mInstance = fragment;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_youtube_list, container, false);
        // Views are bound first; the activity then gets this fragment as its IYoutubeHandle, with
        // the cast assuming a TopPopularActivity host.
        ButterKnife.bind(this, view);
        ((TopPopularActivity) getContext()).setiYoutubeHandle(TopPopularFragment.this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRegCode = getArguments().getString(REG_CODE);
        mCateId = getArguments().getString("TOP_POPULAR_CATEGORY_ID");
        rc_videos.setLayoutManager(new LinearLayoutManager(getActivity()));
        rc_videos.setOnMoreListener(this);
        rc_videos.setNumberBeforeMoreIsCalled(1);

        // The spacing is added once for each created view rather than after the first load.
        setItemDecoration();
        // A recreated view starts again from the first page, as its list starts empty.
        nextPage = null;
        initAdapter();
        loadPopular(mRegCode);
        // The task's onPostExecute is posted to the UI thread, so its GONE always comes after this
        // VISIBLE.
        showOrHideLoad(View.VISIBLE);
    }

    void initAdapter() {
        listVideo = new ArrayList();
        adapter = new YoutubeVideoListAdapter(getActivity(), this, listVideo);
        rc_videos.setAdapter(adapter);
    }


    private void showOrHideLoad(int visible) {
        progressBar.setVisibility(visible);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Loads only while the last response gave a non-empty token; otherwise
        // Utils.disableLoadMore switches paging off for this list.
        if (nextPage != null && !nextPage.isEmpty()) {
            loadPopular(mRegCode);
        } else {
            Utils.disableLoadMore(rc_videos);
        }
    }

    @Override
    public void onItemClick(Video item) {
        // Clicks share startVideo with callers outside the list.
        startVideo(item.getId(),item.getSnippet().getChannelId());
    }

    public static TopPopularFragment getInstance() {
        return mInstance;
    }

    private void setItemDecoration() {
        int spacingInPixels = getActivity().getResources()
                .getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        itemDecoration = new SpacesItemDecoration(spacingInPixels);
        rc_videos.addItemDecoration(itemDecoration);
    }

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

    /**
     * Only the region is passed in; the task reads the page token and the category from fields.
     */
    private void loadPopular(String regionCode) {


        // Cancelling with interruption stops a stale request; its result is dropped, as nextPage
        // and listVideo only change in onPostExecute.
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
            mSearchTask = null;
        }

        mSearchTask = new LoadPopularTask().execute(regionCode);
    }

    @OnClick(R.id.try_again)
    void clickTryAgain() {
        layoutError.setVisibility(View.GONE);
        isFirstLoad = true;
        showOrHideLoad(View.VISIBLE);
        loadPopular(mRegCode);
    }

    /**
     * Fetches one page of popular videos and merges the token and items into the fragment on the
     * UI thread.
     */
    private class LoadPopularTask extends AsyncTask<String, Void, VideoListResponse> {
        @Override
        protected VideoListResponse doInBackground(String... strings) {
            // nextPage and mCateId are read when the task runs in the background, not when it is
            // created.
            return YouTubeConnector.getInstance()
                    .videosListMostPopular(strings[0], nextPage,mCateId);
        }

        @Override
        protected void onPostExecute(VideoListResponse response) {
            super.onPostExecute(response);
            showOrHideLoad(View.GONE);
            // A null response keeps the old token and list, so if a token was present the next
            // onMoreAsked retries that same page.
            if (response != null) {
                nextPage = response.getNextPageToken();
                listVideo.addAll(response.getItems());
            }

            // After the first response, failures no longer show the error layout and the list
            // simply stops growing.
            if (isFirstLoad) {
                if (response == null) {
                    layoutError.setVisibility(View.VISIBLE);
                }
                isFirstLoad = false;
            }
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onDestroy() {
        // cancel(false) lets a running request finish, while AsyncTask then calls onCancelled
        // instead of onPostExecute on the destroyed fragment.
        if (mSearchTask != null && mSearchTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            mSearchTask.cancel(false);
        }
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Each call builds a fresh player fragment; youtubePlayer is replaced only on a non-restored
     * success, which loads the video and attaches the fullscreen listener.
     */
    private void initYoutubePlayer(String vid) {
        youTubePlayerSupportFragment = new YouTubePlayerSupportFragment();
        youTubePlayerSupportFragment.initialize(YouTubeConnector.API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                if (!wasRestored) {
                    youtubePlayer = player;
                    youtubePlayer.loadVideo(vid);
                    youtubePlayer.setShowFullscreenButton(true);
                    youtubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean b) {
                            //Do everytime Full Screen Mode Changes

                            isFullScreen = b;
                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
    }

    private void pauseVideo() {
        if (youtubePlayer != null && youtubePlayer.isPlaying()) {
            youtubePlayer.pause();
        }
    }

    private void playVideo() {
        if (youtubePlayer != null && !youtubePlayer.isPlaying()) {
            youtubePlayer.play();
        }
    }

    @Override
    public void onMaximized() {
        // Checking the host type means a detached fragment, whose getContext is null, skips the
        // toolbar change but still resumes playback.
        Context context = getContext();
        if (context instanceof TopPopularActivity) {
            ((TopPopularActivity) context).hideOrShowToolBar(View.GONE);
        }
        playVideo();
    }

    @Override
    public void onMinimized() {
        Context context = getContext();
        if (context instanceof TopPopularActivity) {
            ((TopPopularActivity) context).hideOrShowToolBar(View.VISIBLE);
        }
    }

    @Override
    public void onClosedToLeft() {
        // Closing the panel to either side only pauses, keeping the player for a later maximize.
        pauseVideo();
    }

    @Override
    public void onClosedToRight() {
        pauseVideo();
    }

    @Override
    public boolean isFullScreen() {
        // Returns true exactly when the player was fullscreen, and in that case also takes it out
        // of fullscreen.
        if (isFullScreen) {
            youtubePlayer.setFullscreen(false);
        }
        return isFullScreen;
    }


    /**
     * The cast assumes a TopPopularActivity host; the activity receives the new player fragment
     * and a bottom fragment for the video and channel.
     */
    public void startVideo(String videoId, String channelId) {
        initYoutubePlayer(videoId);
        ((TopPopularActivity) getContext()).showDraggablePanel(youTubePlayerSupportFragment, this, BottomYouTubeFragment.newInstance(videoId, channelId));
    }
}
