/*
 * Shows one YouTube video's statistics, its channel's card and a two-column grid of videos taken
 * from the channel's playlists. Each lookup runs in a background AsyncTask, and the results are
 * applied to the views on the UI thread. Opening the view starts three independent loads: the
 * video detail, the channel detail, and the first page of the channel's first playlist. Later
 * pages come from LoadMorePlayList, which is started after a delay by either the scroll listener
 * or SuperRecyclerView's more callback. It walks the pages of one playlist through nextPage and
 * then moves to the next playlist through currentPlayList. The tasks share mResponse, the token,
 * the index and the isLoadMore flag, and the adapter reads the same videoInPlayList.
 */
package com.zallalor.timber.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.Video;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.FavoriteActivity;
import com.zallalor.timber.activities.SearchOnlineActivity;
import com.zallalor.timber.activities.TopAlbumListActivity;
import com.zallalor.timber.activities.TopMusicListActivity;
import com.zallalor.timber.activities.TopPopularActivity;
import com.zallalor.timber.adapters.PlaylistYoutubeAdapter;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.EndlessRecyclerViewScrollListener;
import com.zallalor.timber.utils.SpacingDecoration;
import com.zallalor.timber.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoStaticsFragment extends Fragment implements PlaylistYoutubeAdapter.IPlaylistItemListener, OnMoreListener{

    /**
     * nextPage holds the page token for the next page of the current playlist, and playList holds
     * that playlist's id; both are replaced as loading moves through pages and playlists.
     */
    private String vid = "", channelID = "", nextPage = "", playList = "";
    /**
     * currentPlayList indexes mResponse's items. totalPlayList is the total that the API reports
     * for the channel, which can be larger than the number of items on the returned page.
     */
    private int currentPlayList = 0, totalPlayList = 0;
    PlaylistYoutubeAdapter mPlaylistYoutubeAdapter;
    /**
     * The channel's playlist list, fetched once by LoadPlaylist and then read by each
     * LoadMorePlayList to find the next playlist.
     */
    PlaylistListResponse mResponse = null;
    private AsyncTask mLoadMoreTask = null;
    /**
     * One worker thread, so the background steps of load-more tasks run one after another and
     * never overlap.
     */
    private final ExecutorService mSearchExecutor = Executors.newSingleThreadExecutor();
    /**
     * Built when the fragment is constructed, so it posts to the looper of that thread; the
     * delayed load-more runnables go through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set in onPreExecute and cleared in onPostExecute of a load-more task, so the trigger checks
     * start no new load while one is running.
     */
    private boolean isLoadMore = false;

    @BindView(R.id.video_title)
    TextView videoTitle;

    @BindView(R.id.view_count)
    TextView videoViewCount;

    @BindView(R.id.like_count)
    TextView likeCount;

    @BindView(R.id.dislike_count)
    TextView dislikeCount;

    @BindView(R.id.comment_count)
    TextView commentCount;

    @BindView(R.id.fav_count) TextView favCount;

    @BindView(R.id.expand_text_view)
    ExpandableTextView expandText;

    @BindView(R.id.channel_icon) CircleImageView channelIcon;
    @BindView(R.id.channel_name) TextView channelName;
    @BindView(R.id.subscriberCount) TextView subscriberCount;

    @BindView(R.id.channel_layout) LinearLayout channelLayout;
    @BindView(R.id.view_statics_layout) LinearLayout viewStaticsLayout;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.rc_videos) SuperRecyclerView superRv;
    @BindView(R.id.layout_loading_more) LinearLayout layoutLoadingMore;

    @BindView(R.id.app_bar) AppBarLayout appBarLayout;

    /**
     * The adapter reads this same list, so items are appended here on the UI thread and then
     * announced with notifyDataSetChanged.
     */
    ArrayList<PlaylistItem> videoInPlayList;

    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Packs both ids under the keys that onViewCreated reads back.
     */
    public static VideoStaticsFragment newInstance(String vid, String channelID){
        Bundle args = new Bundle();
        args.putString("YOUTUBE_VID",vid);
        args.putString("YOUTUBE_CHANNEL_ID",channelID);
        VideoStaticsFragment videoStaticsFragment = new VideoStaticsFragment();
        videoStaticsFragment.setArguments(args);
        return videoStaticsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_detail,container,false);
        // Fills every @BindView field from the inflated view, so the fields are usable from
        // onViewCreated on.
        ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vid = getArguments().getString("YOUTUBE_VID");
        channelID = getArguments().getString("YOUTUBE_CHANNEL_ID");

        // Must come before loadPlayList, because that task's onPostExecute appends to the list and
        // adapter created here.
        initRcView();

        loadVidDetail(vid);
        loadChannelDetail(channelID);

        loadPlayList(channelID);
    }

    private void initRcView(){
        // Two columns scrolling vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,  StaggeredGridLayoutManager.VERTICAL);
        superRv.setLayoutManager(layoutManager);
        videoInPlayList = new ArrayList<>();
        mPlaylistYoutubeAdapter = new PlaylistYoutubeAdapter(getActivity(),this,videoInPlayList);
        superRv.addItemDecoration(new SpacingDecoration(8, 8, false));
        superRv.setOnMoreListener( this);
        // Asks for more once at most one item remains past the last visible position.
        superRv.setNumberBeforeMoreIsCalled(1);
        superRv.setAdapter(mPlaylistYoutubeAdapter);
        // A second trigger for the same load: it repeats onMoreAsked's check but waits 2000 ms
        // instead of 200 ms.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                long maxResult = YouTubeConnector.MAX_PLAYLISTS;
                // The cap of 25 limits paging to at most the first 25 playlists of the channel, or
                // fewer when totalPlayList is smaller; loading goes on while a later playlist or a
                // next page of the current one is left.
                long numItemPlayList = (maxResult > totalPlayList? totalPlayList: maxResult);

                // With totalPlayList 3 under the cap, numItemPlayList is 3. At index 0 or 1 a load
                // starts even without a token; at index 2 it starts only while nextPage is
                // non-empty. With totalPlayList 0, 0 < -1 is false.
                if ((currentPlayList < numItemPlayList-1 || nextPage != null && !nextPage.isEmpty()) && !isLoadMore )
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMorePlayList();
                        }
                    },2000);
            }
        };
        superRv.setOnScrollListener(scrollListener);
    }

    private void hideOrShowLoading(int vis) {
        progressBar.setVisibility(vis);
    }
    private void loadVidDetail(String vid){
        new LoadVideoDetail().execute(vid);
    }

    /**
     * Hands the tapped video's id and channel id to the fragment instance of whichever hosting
     * activity matches; an unlisted host ignores the tap.
     */
    @Override
    public void onItemClick(PlaylistItem item) {
        Context context = getContext();
        if(context instanceof TopAlbumListActivity){
            if(TopAlbumListFragment.getInstance()!=null)
                TopAlbumListFragment.getInstance().startVideo(item.getContentDetails().getVideoId(),item.getSnippet().getChannelId());
        }else if(context instanceof TopMusicListActivity){
            if(TopMusicListFragment.getInstance() != null)
                TopMusicListFragment.getInstance().startVideo(item.getContentDetails().getVideoId(), item.getSnippet().getChannelId());
        }else if(context instanceof SearchOnlineActivity) {
            if(SearchOnlineFragment.getInstance()!=null)
                SearchOnlineFragment.getInstance().startVideo(item.getContentDetails().getVideoId(), item.getSnippet().getChannelId());
        }else if(context instanceof TopPopularActivity){
            TopPopularFragment.getInstance().startVideo(item.getContentDetails().getVideoId(), item.getSnippet().getChannelId());
        }else if(context instanceof FavoriteActivity){
            FavoriteFragment.getInstance().startVideo(item.getContentDetails().getVideoId(), item.getSnippet().getChannelId());
        }
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        long maxResult = YouTubeConnector.MAX_PLAYLISTS;
        long numItemPlayList = (maxResult > totalPlayList? totalPlayList: maxResult);
        // Same condition as the scroll listener: a later playlist or a next page remains and no
        // load is running. When nothing is left, the list is passed to Utils.disableLoadMore.
        if ((currentPlayList < numItemPlayList-1 || nextPage != null && !nextPage.isEmpty()) && !isLoadMore )
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMorePlayList();
                }
            },200);
        else Utils.disableLoadMore(superRv);
    }

    private class LoadVideoDetail extends AsyncTask<String, Void, Video> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hideOrShowLoading(View.VISIBLE);
        }

        @Override
        protected Video doInBackground(String... strings) {
            // Asks for a single id, so only the first video of the result is used; an empty or
            // failed result gives null.
            List<Video> video = YouTubeConnector.getInstance().getVideosListMultipleIds("snippet,contentDetails,statistics",strings[0]);
            if(video !=null && video.size()>0)
                return video.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Video video) {
            super.onPostExecute(video);
            // Statistics are filled before the progress bar is hidden; a null video leaves the
            // statistics layout unchanged.
            showVideoStatics(video);
            hideOrShowLoading(View.GONE);
        }
    }
    
    private void loadChannelDetail(String channel){
        new LoadChannelDetail().execute(channel);
    }
    
    private void showChannelStatics(ChannelListResponse statics){
        // Shows nothing for a channel that was not found, or once the fragment has left its
        // activity.
        if(statics!=null && statics.getItems()!=null && !statics.getItems().isEmpty()
                && getActivity()!=null){
           Channel channel = statics.getItems().get(0);
           channelLayout.setVisibility(View.VISIBLE);
           channelName.setText(channel.getSnippet().getTitle());
           Glide.with(getActivity()).load(channel.getSnippet().getThumbnails().getDefault().getUrl()).into(channelIcon);
            // The formatted count, a space, then the localized label.
            subscriberCount.setText(Utils.formatViewCount(channel.getStatistics().getSubscriberCount())
                    + " " + getActivity().getResources().getString(R.string.subscriberCount));
        }
    }

    private void showVideoStatics(Video video){
        if(video!=null){
            viewStaticsLayout.setVisibility(View.VISIBLE);
            // A missing title shows as empty text.
            videoTitle.setText(video.getSnippet().getTitle()!=null? video.getSnippet().getTitle(): "");
            videoViewCount.setText(Utils.formatViewCount(video.getStatistics().getViewCount()));
            likeCount.setText(Utils.formatViewCount(video.getStatistics().getLikeCount()));
            dislikeCount.setText(Utils.formatViewCount(video.getStatistics().getDislikeCount()));
            commentCount.setText(Utils.formatViewCount(video.getStatistics().getCommentCount()));
            favCount.setText(Utils.formatViewCount(video.getStatistics().getFavoriteCount()));
            expandText.setText(video.getSnippet().getDescription());
        }
    }
    
    private class LoadChannelDetail extends AsyncTask<String, Void, ChannelListResponse>{

        @Override
        protected ChannelListResponse doInBackground(String... strings) {
            return YouTubeConnector.getInstance().channelsListById("snippet,contentDetails,statistics",strings[0]);
        }

        @Override
        protected void onPostExecute(ChannelListResponse channelListResponse) {
            super.onPostExecute(channelListResponse);
            showChannelStatics(channelListResponse);
        }
    }

    private void loadPlayList(String channelID){
        new LoadPlaylist().execute(channelID);
    }

    private class LoadPlaylist extends AsyncTask<String, Void, List<PlaylistItem>>{

        @Override
        protected List<PlaylistItem> doInBackground(String... strings) {
            mResponse = YouTubeConnector.getInstance().playlistsListByChannelId(strings[0]);
            // With no response the total becomes 0, which keeps both load-more checks from
            // starting another page.
            totalPlayList = mResponse != null ? mResponse.getPageInfo().getTotalResults() : 0;
            // Loading always restarts at the channel's first playlist.
            currentPlayList = 0;
            if(mResponse!=null && mResponse.getItems().size()>0){
                Playlist playlist = mResponse.getItems().get(currentPlayList); // <--------------------------- GET 1st ITEM OF PLAYLIST
                playList = playlist.getId();
                if(playlist!=null){
                    // An empty token asks for the first page of the playlist.
                    PlaylistItemListResponse response = YouTubeConnector.getInstance().
                            playlistItemsListByPlaylistId(playlist.getId(),"");
                    // A failed request leaves the list empty and nextPage unset.
                    if (response != null) {
                        // This token is what LoadMorePlayList sends next for the same playlist;
                        // without one it moves on to the next playlist.
                        nextPage = response.getNextPageToken();
                        return response.getItems();
                    }
                }
            }
            // Reached when no playlists were found or the request failed, so the grid stays empty.
            return null;
        }

        @Override
        protected void onPostExecute(List<PlaylistItem> items) {
            super.onPostExecute(items);
            // The list is filled on the UI thread, where the adapter reads it.
            if (items != null) {
                videoInPlayList.addAll(items);
            }
            // Called even when nothing was added.
            mPlaylistYoutubeAdapter.notifyDataSetChanged();
        }
    }

    private void loadMorePlayList(){
        if (mLoadMoreTask != null) {
            mLoadMoreTask.cancel(true);
            mLoadMoreTask = null;
        }
        // Any unfinished earlier task is cancelled with interruption first, so at most one
        // load-more task is tracked.
        mLoadMoreTask = new LoadMorePlayList().executeOnExecutor(mSearchExecutor);
    }

    private class LoadMorePlayList extends AsyncTask<Void, Void, List<PlaylistItem>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoadMore = true;
        }

        @Override
        protected List<PlaylistItem> doInBackground(Void... voids) {
            // Without a next token the current playlist has no page left, so its first page is not
            // asked again: move on to the next playlist and ask for its first page, unless it was
            // the last one; mResponse must still hold the playlist list here.
            if (nextPage == null || nextPage.isEmpty()) { // <------------------------- get new Playlist from Playlist Response list
                // With 3 playlists and currentPlayList 2, 2 + 1 >= 3, so nothing further is
                // fetched and null is returned.
                if (currentPlayList + 1 >= mResponse.getItems().size()) return null;
                currentPlayList++;
                playList = mResponse.getItems().get(currentPlayList).getId();
            }
            // Fetches the next page of the same playlist when a token exists; otherwise it fetches
            // the new playlist's first page using the empty or null token.
            PlaylistItemListResponse response = YouTubeConnector.getInstance().playlistItemsListByPlaylistId(playList, nextPage);

            if(response!=null) {
                // A null next token marks the last page of the playlist.
                nextPage = response.getNextPageToken();
                return response.getItems();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<PlaylistItem> items) {
            super.onPostExecute(items);
            // Clearing the reference means the next loadMorePlayList has nothing to cancel.
            mLoadMoreTask = null;
            showOrHideLoadingMore(View.GONE);
            // The list is filled on the UI thread, where the adapter reads it.
            if (items != null) {
                videoInPlayList.addAll(items);
            }
            mPlaylistYoutubeAdapter.notifyDataSetChanged();
            // Cleared last, so a new trigger can only pass its check once this page is in the
            // list.
            isLoadMore = false;
        }

        @Override
        protected void onCancelled(List<PlaylistItem> items) {
            // nextPage has already moved past the page of a task that another one replaced, so
            // its items are still shown.
            if (items != null) {
                videoInPlayList.addAll(items);
                mPlaylistYoutubeAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showOrHideLoadingMore(int vis){
        layoutLoadingMore.setVisibility(vis);
    }

    @Override
    public void onDestroy() {
        // Delayed loads still waiting are dropped, so none starts after this point.
        mHandler.removeCallbacksAndMessages(null);
        if (mLoadMoreTask != null && mLoadMoreTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(false) lets a running request finish but sends its result to onCancelled
            // rather than onPostExecute.
            mLoadMoreTask.cancel(false);
        }
        // The executor takes no new tasks after this; work that is already queued still runs.
        mSearchExecutor.shutdown();
        super.onDestroy();
    }
}
