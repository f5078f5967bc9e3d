/*
 * Lists the videos stored in Realm as VideoRealm rows and plays a chosen one in a draggable
 * YouTube panel shown by the host activity. onCreate opens the Realm and registers a change
 * listener before onViewCreated queries it, and onDestroy removes the listener and closes that
 * Realm. Deleting a row commits a transaction, which fires the listener, and the listener queries
 * the list again for the adapter. A click builds a new player fragment and hands it to the
 * activity. The panel callbacks then toggle the toolbar and play or pause through the stored
 * player.
 */
package com.zallalor.timber.fragments;

import android.content.Context;
import android.graphics.Rect;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.pedrovgs.DraggableListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.BottomYouTubeFragment;
import com.zallalor.timber.activities.FavoriteActivity;
import com.zallalor.timber.adapters.FavoriteAdapter;
import com.zallalor.timber.models.VideoRealm;
import com.zallalor.timber.service.IYoutubeHandle;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.Connectivity;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * Serves as the adapter's click and delete listener, the draggable panel's listener and the host's
 * IYoutubeHandle, so this one object receives all three kinds of callback.
 */
public class FavoriteFragment extends Fragment implements FavoriteAdapter.IFavoriteListener, DraggableListener, IYoutubeHandle {

    @BindView(R.id.rc_videos)
    SuperRecyclerView rc_videos;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.layout_error)
    LinearLayout layoutError;
    /**
     * Set only by a successful initialization that was not restored; it is null until the first
     * video's player is ready.
     */
    private YouTubePlayer youtubePlayer;
    /**
     * Mirrors the full-screen state that the player reports through its full-screen listener;
     * isFullScreen() reads it.
     */
    private boolean isFullScreen;

    private FavoriteAdapter mAdapter;
    /**
     * Holds the most recently created instance, so other fragments can reach it through
     * getInstance(). It is cleared when that fragment is destroyed.
     */
    private static FavoriteFragment mInstance;

    private RealmChangeListener realmListener;
    private Realm realm;
    private RealmResults<VideoRealm> listVideo;

    private RecyclerView.ItemDecoration itemDecoration;
    YouTubePlayerSupportFragment youTubePlayerSupportFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This Realm stays open from here until removeRealmListener closes it in onDestroy.
        realm = Realm.getDefaultInstance();
        realmListener = new RealmChangeListener() {
            @Override
            public void onChange(Object element) {
                refreshAdapter();
            }
        };
        // The listener fires after each commit to this Realm, including the delete in onDelete,
        // and rebuilds the list through refreshAdapter.
        realm.addChangeListener(realmListener);
    }

    public static FavoriteFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(args);
        // Stored here so that getInstance() returns the fragment created most recently.
        mInstance = fragment;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_youtube_list, container, false);

        ButterKnife.bind(this, v);
        ((FavoriteActivity) getContext()).setiYoutubeHandle(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rc_videos.setLayoutManager(new LinearLayoutManager(getActivity()));
        setItemDecoration();
        initAdapter();
    }

    private void refreshAdapter() {
        // Runs a fresh query over all VideoRealm rows, then tells the adapter that its whole data
        // set changed.
        listVideo = realm.where(VideoRealm.class)
                .findAll();
        mAdapter.notifyDataSetChanged();
    }

    void initAdapter() {
        listVideo = realm.where(VideoRealm.class)
                .findAll();

        // An empty result only shows a message; the adapter is still built over the empty results.
        if (listVideo == null || listVideo.size() == 0) {
            Toast.makeText(getActivity(), "No Favorite Video Exist", Toast.LENGTH_LONG).show();
        }

        mAdapter = new FavoriteAdapter(getActivity(), listVideo, this);
        rc_videos.setAdapter(mAdapter);
    }

    private void showOrHideLoad(int vis) {
        progressBar.setVisibility(vis);
    }

    private void initYoutubePlayer(final String vid) {
        // A new player fragment is built for each video. Because initialize is asynchronous,
        // youtubePlayer keeps its earlier value until the success callback runs.
        youTubePlayerSupportFragment = new YouTubePlayerSupportFragment();
        youTubePlayerSupportFragment.initialize(YouTubeConnector.API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // A restored player is neither stored nor told to load vid.
                if (!wasRestored) {
                    youtubePlayer = youTubePlayer;
                    youtubePlayer.loadVideo(vid);
                    youtubePlayer.setShowFullscreenButton(true);
                    youtubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean b) {
                            // Keeps isFullScreen in step with the player in both directions,
                            // entering and leaving full screen.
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
     * youtubePlayer stays null until initialization succeeds; until then these panel callbacks
     * leave the player alone.
     */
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
        // Hides the toolbar only when the host is a FavoriteActivity, then resumes the video if a
        // player exists and is not already playing.
        Context context = getContext();
        if (context instanceof FavoriteActivity) {
           ((FavoriteActivity) context).hideOrShowToolBar(View.GONE);
        }
        playVideo();
    }

    @Override
    public void onMinimized() {
        // Shows the toolbar again but does not change playback.
        Context context = getContext();
        if (context instanceof FavoriteActivity) {
            ((FavoriteActivity) context).hideOrShowToolBar(View.VISIBLE);
        }
    }

    /**
     * Closing the panel to either side only pauses the video; the player is kept.
     */
    @Override
    public void onClosedToLeft() {
        pauseVideo();
    }

    @Override
    public void onClosedToRight() {
        pauseVideo();
    }

    private void setItemDecoration() {
        // The pixel size of the dimension resource becomes the padding on every side of each card.
        int space = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        itemDecoration = new SpacesItemDecoration(space);
        rc_videos.addItemDecoration(itemDecoration);
    }

    @Override
    public void onItemClick(VideoRealm item) {
        // Starts playback only while a network connection exists; otherwise the common error
        // message is shown and nothing plays.
        if (Connectivity.isConnected(getActivity())) {
            startVideo(item.getVideoId(), item.getChannelId());
        }
        else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_common), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDelete(final VideoRealm item) {
        // Deletes every row with the same video id, so duplicate favorites of one video go
        // together. The commit triggers the Realm listener, which refreshes the list.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(VideoRealm.class)
                        .equalTo(VideoRealm.VIDEO_ID, item.getVideoId())
                        .findAll()
                        .deleteAllFromRealm();
            }
        });

        Toast.makeText(getActivity(), getActivity().getString(R.string.unmark_favorite_suceess), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isFullScreen() {
        // When the player is in full screen, it is taken out of full screen and true is returned;
        // otherwise false is returned and the player is not touched.
        if (isFullScreen) {
            youtubePlayer.setFullscreen(false);
        }

        return isFullScreen;
    }

    public void startVideo(String vid, String channelId) {
        // initYoutubePlayer must run first because it assigns the youTubePlayerSupportFragment
        // handed to the activity here; the cast again requires a FavoriteActivity host.
        initYoutubePlayer(vid);
        ((FavoriteActivity) getContext()).showDraggablePanel(youTubePlayerSupportFragment, this, BottomYouTubeFragment.newInstance(vid, channelId));
    }

    public static FavoriteFragment getInstance() {
        return mInstance;
    }

    /**
     * Adds the same space on all four sides of each item. Two neighbouring cards are therefore 2 *
     * space apart, while the outer edges get space; with space = 8 px, the gap between cards is 16
     * px.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.top = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeRealmListener();
        // Cleared only when it still points at this fragment, so a newer instance recorded by
        // newInstance is kept.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    private void removeRealmListener() {
        // The listener is removed before the Realm is closed.
        realm.removeChangeListener(realmListener);
        realm.close();
    }
}
