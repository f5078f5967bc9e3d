/*
 * Shows a paged list of YouTube videos whose ids arrive in the fragment arguments, and plays a
 * tapped one in a draggable panel hosted by TopMusicListActivity. onViewCreated sets up the list
 * and starts the first LoadVideoTask. Each task turns one page of ids into a query string, fetches
 * the video details off the UI thread and advances currentPageId, then appends the results to
 * listVideo, which the adapter shares. Scrolling near the end calls onMoreAsked, which loads the
 * next page until currentPageId reaches totalPage. Panel callbacks pause or resume the player that
 * each click creates.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.pedrovgs.DraggableListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.api.services.youtube.model.Video;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.BottomYouTubeFragment;
import com.zallalor.timber.activities.TopMusicListActivity;
import com.zallalor.timber.adapters.YoutubeVideoListAdapter;
import com.zallalor.timber.service.IYoutubeHandle;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopMusicListFragment extends Fragment implements YoutubeVideoListAdapter.IYouVidItem, OnMoreListener,
        DraggableListener, IYoutubeHandle {

    /**
     * Set by newInstance to the newest fragment and cleared in onDestroy only while it still
     * points at this one, so destroying an older instance does not wipe a newer one.
     */
    private static TopMusicListFragment mInstance;

    @BindView(R.id.rc_videos)
    SuperRecyclerView rc_videos;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    /**
     * Handed to the adapter by reference; pages are appended to it, never replaced, so the adapter
     * must be notified after each append.
     */
    private ArrayList<Video> listVideo;
    YoutubeVideoListAdapter adapter;

    /**
     * Index of the next page to fetch; reset to PAGE_START when the view is created and
     * incremented inside each LoadVideoTask, so it reads 1 once the first load has started.
     */
    private int currentPageId = 0;
    /**
     * Page count from Utils.calculateTotalPage; onMoreAsked stops paging once currentPageId
     * reaches it.
     */
    private int totalPage = 0;
    /**
     * Stays null until the first page arrives, which is how onPostExecute knows to add the
     * spacing.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    private YouTubePlayer youtubePlayer;
    YouTubePlayerSupportFragment youTubePlayerSupportFragment;
    /**
     * Tracks the player's fullscreen state as its fullscreen listener reports it.
     */
    private boolean isFullScreen;

    ArrayList<String> vidList;
    private static String VID_LIST = "VID_LIST";
    private static int PAGE_START = 0;

    /**
     * The ids go into the arguments bundle so they survive recreation of the fragment.
     */
    public static TopMusicListFragment newInstance(ArrayList<String> idList) {
        Bundle args = new Bundle();
        args.putStringArrayList(VID_LIST, idList);

        TopMusicListFragment fragment = new TopMusicListFragment();
        fragment.setArguments(args);
        mInstance = fragment;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_youtube_list, container, false);
        // Views are bound before anything touches them; the activity is then given this fragment
        // as its IYoutubeHandle, with the cast assuming a TopMusicListActivity host.
        ButterKnife.bind(this, view);
        ((TopMusicListActivity) getContext()).setiYoutubeHandle(TopMusicListFragment.this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vidList = getArguments().getStringArrayList(VID_LIST);
        rc_videos.setLayoutManager(new LinearLayoutManager(getActivity()));

        currentPageId = PAGE_START;
        totalPage = Utils.calculateTotalPage(vidList);

        rc_videos.setOnMoreListener(this);
        // Makes onMoreAsked fire when the list is scrolled to within one item of its end.
        rc_videos.setNumberBeforeMoreIsCalled(1);
        // The adapter must exist before loadVid, since the task appends to listVideo and notifies
        // adapter.
        initAdapter();
        loadVid(vidList, PAGE_START);
    }

    void initAdapter() {
        listVideo = new ArrayList();
        adapter = new YoutubeVideoListAdapter(getActivity(), this, listVideo);
        rc_videos.setAdapter(adapter);
    }

    private void loadVid(ArrayList<String> vidList, int pageId) {
        // Utils.analyzeVidList builds the query string for the given page, and one request fetches
        // all ids in it.
        String vidStr = Utils.analyzeVidList(vidList, pageId);
        new LoadVideoTask().execute(vidStr);
    }

    private void showOrHideLoad(int visible) {
        progressBar.setVisibility(visible);
    }

    @Override
    public void onItemClick(Video item) {
        // A new player fragment is created on every click and handed to the activity together with
        // a bottom fragment built from the video and channel ids.
        initYoutubePlayer(item.getId());
        ((TopMusicListActivity) getContext()).showDraggablePanel(youTubePlayerSupportFragment, this, BottomYouTubeFragment.newInstance(item.getId(), item.getSnippet().getChannelId()));
    }

    private void initYoutubePlayer(String vid) {
        youTubePlayerSupportFragment = new YouTubePlayerSupportFragment();
        youTubePlayerSupportFragment.initialize(YouTubeConnector.API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // A restored player keeps its previous state, so the video is loaded and the
                // fullscreen listener attached only on a fresh initialization.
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

    /**
     * youtubePlayer stays null until the first successful initialization; until then this does
     * nothing.
     */
    private void pauseVideo() {
        if (youtubePlayer != null && youtubePlayer.isPlaying()) {
            youtubePlayer.pause();
        }
    }

    /**
     * Like pauseVideo, this does nothing before the player exists, and the isPlaying check keeps
     * play from reaching a running player.
     */
    private void playVideo() {
        if (youtubePlayer != null && !youtubePlayer.isPlaying()) {
            youtubePlayer.play();
        }
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // With totalPage 3, pages 0, 1 and 2 load; the next call sees currentPageId 3 and stops.
        if (currentPageId >= totalPage) {
            // Removing the listener here means the toast below is shown only once.
            disableLoadMore();
            Toast.makeText(getActivity(), "Ending Loading more", Toast.LENGTH_SHORT).show();
        } else {
            loadVid(vidList, currentPageId);
        }
    }

    /**
     * Fetches one page of video details for a query string and appends them to the shared list on
     * the UI thread.
     */
    private class LoadVideoTask extends AsyncTask<String, Void, List<Video>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first page shows the central progress bar; later pages use the list's own
            // more-progress.
            if (currentPageId == PAGE_START) showOrHideLoad(View.VISIBLE);
        }

        @Override
        protected List<Video> doInBackground(String... strings) {
            // The counter moves forward before the request, so it advances whether or not this
            // page returns videos.
            currentPageId++;
            return YouTubeConnector.getInstance().getVideosListMultipleIds(
                    "snippet,contentDetails,statistics", strings[0]);
        }

        @Override
        protected void onPostExecute(List<Video> list) {
            super.onPostExecute(list);
            showOrHideLoad(View.GONE);
            // The list is shared with the adapter, so it is filled here on the UI thread, right
            // before the adapter is told.
            listVideo.addAll(list);
            adapter.notifyDataSetChanged();
            // the spacing decoration is added only once, not once per loaded page
            if (getActivity() != null && itemDecoration == null) {
                setItemDecoration();
            }
        }
    }

    @Override
    public void onMaximized() {
        ((TopMusicListActivity) getContext()).hideOrShowToolBar(View.GONE);
        // The cast above assumes a TopMusicListActivity host; playVideo then resumes a player
        // paused when the panel was closed.
        playVideo();
    }

    @Override
    public void onMinimized() {
        ((TopMusicListActivity) getContext()).hideOrShowToolBar(View.VISIBLE);
    }

    @Override
    public void onClosedToLeft() {
        // Closing the panel to either side only pauses, keeping the player so a later maximize can
        // resume it.
        pauseVideo();
    }

    @Override
    public void onClosedToRight() {
        pauseVideo();
    }

    @Override
    public boolean isFullScreen() {
        // Returns true exactly when the player was fullscreen, and in that case takes it out of
        // fullscreen in the same call.
        if (isFullScreen) {
            youtubePlayer.setFullscreen(false);
        }
        return isFullScreen;
    }

    private void setItemDecoration() {
        // The album grid spacing dimension is used for every side of each card.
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

            // Equal insets on all four sides mean adjacent cards sit twice the space apart, for
            // example 16 px for a space of 8.
            outRect.left = space;
            outRect.top = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }

    /**
     * Removing the listener stops further onMoreAsked calls; hiding the progress and clearing the
     * loading flag keep the footer spinner from staying up.
     */
    void disableLoadMore() {
        rc_videos.removeMoreListener();
        rc_videos.hideMoreProgress();
        rc_videos.setLoadingMore(false);
    }

    /**
     * Follows the same path as onItemClick, but takes the ids directly so code outside the list
     * can play a video.
     */
    public void startVideo(String videoId, String channelId) {
        initYoutubePlayer(videoId);
        ((TopMusicListActivity) getContext()).showDraggablePanel(youTubePlayerSupportFragment, this, BottomYouTubeFragment.newInstance(videoId, channelId));
    }

    /**
     * Returns null before any newInstance call and after the latest instance is destroyed.
     */
    public static TopMusicListFragment getInstance() {
        return mInstance;
    }

    @Override
    public void onDestroy() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }
}
