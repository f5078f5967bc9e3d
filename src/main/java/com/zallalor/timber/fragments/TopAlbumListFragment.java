/*
 * Shows a vertical list of YouTube videos for one playlist, starting from a video id string, a
 * page token and a playlist id passed in the arguments. onViewCreated reads them and runs
 * LoadVideoTask, which fetches details for the id string and fills the list. Scrolling near the
 * end calls onMoreAsked, whose LoadNextPage fetches the playlist page for nextPageToken, stores
 * the following token, and fetches details for those videos before appending them. A null token
 * ends paging for good. Tapping a video opens a player in the host's draggable panel, and the host
 * must be a TopAlbumListActivity, since the context is cast to it.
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
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.BottomYouTubeFragment;
import com.zallalor.timber.activities.TopAlbumListActivity;
import com.zallalor.timber.adapters.YoutubeVideoListAdapter;
import com.zallalor.timber.service.IYoutubeHandle;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopAlbumListFragment extends Fragment implements YoutubeVideoListAdapter.IYouVidItem, OnMoreListener, DraggableListener, IYoutubeHandle {
    /**
     * Set by newInstance and cleared in onDestroy only while it still points at the destroyed
     * instance, so getInstance returns the newest instance or null.
     */
    private static TopAlbumListFragment mInstance;
    /**
     * Argument keys: newInstance stores values under them and onViewCreated reads them back.
     */
    private static String VID_LIST_KEY = "VID_LIST_KEY";
    private static String VID_PAGE_TOKEN = "VID_PAGE_TOKEN";
    private static String VID_PLAY_LIST = "VID_PLAY_LIST";
    @BindView(R.id.rc_videos)
    SuperRecyclerView rc_videos;

    /**
     * Set once, when the first load finishes, by setItemDecoration.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    /**
     * The three argument values, copied in onViewCreated. nextPageToken then advances as
     * LoadNextPage receives pages.
     */
    String vidList;
    String nextPageToken;
    String playListId;

    private ArrayList<Video> listVideo;

    YoutubeVideoListAdapter adapter;

    /**
     * The arguments must be set here, since onViewCreated reads all three from getArguments. Any
     * of them may be null, and a null pageToken means no further pages are loaded.
     */
    public static TopAlbumListFragment newInstance(String vidList, String pageToken,
                                                   String playListId) {
        Bundle args = new Bundle();
        args.putString(VID_LIST_KEY, vidList);
        args.putString(VID_PAGE_TOKEN, pageToken);
        args.putString(VID_PLAY_LIST, playListId);
        TopAlbumListFragment fragment = new TopAlbumListFragment();
        fragment.setArguments(args);
        mInstance = fragment;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_youtube_list, container, false);
        // Binds the views. The next line registers this fragment with the host, and that cast
        // throws if the host is not a TopAlbumListActivity.
        ButterKnife.bind(this, view);
        ((TopAlbumListActivity) getContext()).setiYoutubeHandle(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vidList = getArguments().getString(VID_LIST_KEY);
        nextPageToken = getArguments().getString(VID_PAGE_TOKEN);
        playListId = getArguments().getString(VID_PLAY_LIST);
        rc_videos.setLayoutManager(new LinearLayoutManager(getActivity()));
        rc_videos.setOnMoreListener(this);
        // onMoreAsked fires when scrolling gets within one item of the end.
        rc_videos.setNumberBeforeMoreIsCalled(1);
        // The adapter must exist before loadVids, whose task adds to listVideo and notifies the
        // adapter.
        initAdapter();
        loadVids(vidList);


    }

    void initAdapter() {
        listVideo = new ArrayList<>();
        adapter = new YoutubeVideoListAdapter(getActivity(), this, listVideo);
        rc_videos.setAdapter(adapter);
    }

    private void showOrHideLoad(int vis) {
        progressBar.setVisibility(vis);
    }


    @Override
    public void onItemClick(Video vid) {
        // The Video's id is used as the video id for the player and, with the channel id, for the
        // panel's bottom fragment. initYoutubePlayer runs first, so the new player fragment is the
        // one shown.
        initYoutubePlayer(vid.getId());
        ((TopAlbumListActivity) getContext()).showDraggablePanel(youTubePlayerSupportFragment, this,
                BottomYouTubeFragment.newInstance(vid.getId(), vid.getSnippet().getChannelId()));

    }

    YouTubePlayerSupportFragment youTubePlayerSupportFragment;

    private YouTubePlayer youtubePlayer;

    /**
     * Creates a fresh player fragment each time. When initialization succeeds with a player that
     * was not restored, the player is stored, loads the video, and reports full-screen changes
     * into isFullScreen. Until then, play and pause act on the earlier player or do nothing.
     */
    private void initYoutubePlayer(final String vid) {
        youTubePlayerSupportFragment = new YouTubePlayerSupportFragment();
        youTubePlayerSupportFragment.initialize(YouTubeConnector.API_KEY,
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                        YouTubePlayer player,
                                                        boolean wasRestored) {
                        if (!wasRestored) {
                            youtubePlayer = player;
                            youtubePlayer.loadVideo(vid);
                            youtubePlayer.setShowFullscreenButton(true);
                            youtubePlayer.setOnFullscreenListener(new YouTubePlayer
                                    .OnFullscreenListener() {
                                @Override
                                public void onFullscreen(boolean b) {
                                    isFullScreen = b;
                                }
                            });
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        YouTubeInitializationResult
                                                                youTubeInitializationResult) {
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
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
                            int maxLastVisiblePosition) {
        // A null token, whether passed to newInstance or stored from a response without a next
        // page, shows a toast and removes the listener, so this method is not called again.
        if (nextPageToken != null)
            new LoadNextPage().execute(nextPageToken);
        else {
            Toast.makeText(getActivity(), "End of page", Toast.LENGTH_LONG).show();
            disableLoadMore();
        }
    }

    /**
     * Maximizing hides the toolbar and resumes playback, minimizing shows the toolbar again, and
     * closing to either side pauses.
     */
    @Override
    public void onMaximized() {
        ((TopAlbumListActivity) getContext()).hideOrShowToolBar(View.GONE);
        playVideo();
    }

    @Override
    public void onMinimized() {
        ((TopAlbumListActivity) getContext()).hideOrShowToolBar(View.VISIBLE);
    }

    @Override
    public void onClosedToLeft() {
        pauseVideo();
    }

    @Override
    public void onClosedToRight() {
        pauseVideo();
    }

    private boolean isFullScreen;

    @Override
    public boolean isFullScreen() {
        // Asks the player to leave full screen when it is in it, then reports the state it had.
        // youtubePlayer is non-null whenever the flag is true, since only the listener added after
        // storing the player can raise it.
        if (isFullScreen) {
            youtubePlayer.setFullscreen(false);
        }
        return isFullScreen;
    }

    private void loadVids(String vidList) {
        new LoadVideoTask().execute(vidList);
    }

    private void setItemDecoration() {
        // Reads the spacing through the activity, which is why LoadVideoTask calls this only while
        // the fragment is attached.
        int spacingInPixels = getActivity().getResources()
                .getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        itemDecoration = new SpacesItemDecoration(spacingInPixels);
        rc_videos.addItemDecoration(itemDecoration);
    }

    void disableLoadMore() {
        // Removes the listener and the footer progress, so no further page requests are made.
        rc_videos.removeMoreListener();
        rc_videos.hideMoreProgress();
        rc_videos.setLoadingMore(false);
    }

    /**
     * Adds the same space on all four sides of each item, so neighbouring items end up twice that
     * far apart. For example, a space of 10px gives 10px at the list edges and 20px between rows.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.top = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }

    /**
     * Builds the player first, so its fragment is the one handed to the panel along with a bottom
     * fragment for the same ids.
     */
    public void startVideo(String videoId, String channelId) {
        initYoutubePlayer(videoId);
        ((TopAlbumListActivity) getContext()).showDraggablePanel(youTubePlayerSupportFragment,
                this,
                BottomYouTubeFragment.newInstance(videoId, channelId));

    }


    /**
     * First load: fetches snippet, contentDetails and statistics for the ids given to newInstance,
     * with the progress bar shown while it runs.
     */
    private class LoadVideoTask extends AsyncTask<String, Void, List<Video>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showOrHideLoad(View.VISIBLE);
        }

        @Override
        protected List<Video> doInBackground(String... strings) {
            return YouTubeConnector.getInstance().getVideosListMultipleIds(
                    "snippet,contentDetails,statistics", strings[0]);
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            super.onPostExecute(videos);
            showOrHideLoad(View.GONE);
            // Added on the UI thread, where the adapter reads the list, just before it is told.
            listVideo.addAll(videos);
            adapter.notifyDataSetChanged();
            // The decoration is added after the first results arrive, and only while the fragment
            // has an activity to read resources from.
            if (getActivity() != null)
                setItemDecoration();
        }
    }

    private class LoadNextPage extends AsyncTask<String, Void, List<Video>> {

        @Override
        protected List<Video> doInBackground(String... strings) {
            // Two requests run in the background: first the playlist page for the given token,
            // then video details for the ids on that page. nextPageToken is updated here, before
            // onPostExecute runs.
            PlaylistItemListResponse response = YouTubeConnector.getInstance()
                    .getVideoListByPlaylistId(
                            "snippet,contentDetails", playListId, strings[0]
                    );
            if (response != null) {
                nextPageToken = response.getNextPageToken();
                String vidList = Utils.getVidStrFromPlayItemList(response);
                return YouTubeConnector.getInstance().getVideosListMultipleIds(
                        "snippet,contentDetails,statistics", vidList);
            }
            // A null response leaves nextPageToken unchanged, so the next scroll asks for the same
            // page again; onPostExecute then only refreshes the list.
            return null;
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            super.onPostExecute(videos);
            if (videos != null) {
                listVideo.addAll(videos);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null before newInstance is called and after that instance is destroyed.
     */
    public static TopAlbumListFragment getInstance() {
        return mInstance;
    }

    @Override
    public void onDestroy() {
        // Clears only its own reference, so a newer instance is kept.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }
}
