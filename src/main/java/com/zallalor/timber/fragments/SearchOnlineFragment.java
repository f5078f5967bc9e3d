/*
 * Searches YouTube for a keyword typed into either of two text fields and shows the hits in a
 * two-column staggered grid, loading further pages as the user scrolls near the end. doSearch
 * resets the page token and keyword and starts a SearchTask on a one-thread executor. onMoreAsked
 * starts another SearchTask with the same keyword, and each finished task appends its items and
 * stores the token that the following task will request. Tapping a hit builds a YouTube player
 * fragment and hands it to the host's draggable panel, whose callbacks then play or pause the
 * video and hide or show the toolbar. The host must be a SearchOnlineActivity, since several
 * methods cast the context to it.
 */
package com.zallalor.timber.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.pedrovgs.DraggableListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.BottomYouTubeFragment;
import com.zallalor.timber.activities.SearchOnlineActivity;
import com.zallalor.timber.adapters.SearchOnlineAdapter;
import com.zallalor.timber.adapters.SuggestionAdapter;
import com.zallalor.timber.service.IYoutubeHandle;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.SpacingDecoration;
import com.zallalor.timber.widgets.DelayAutoCompleteTextView;
import com.zallalor.timber.widgets.SearchEditText;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchOnlineFragment extends Fragment implements OnMoreListener,
        SearchEditText.Listener
        , SearchOnlineAdapter.ISearchVideoListener, View.OnTouchListener,
        DraggableListener, IYoutubeHandle {
    @BindView(R.id.search_edt)
    SearchEditText mSearchEdt;
    @BindView(R.id.searchList)
    SuperRecyclerView mSuperRc;
    @BindView(R.id.progressLayout)
    LinearLayout mProgressLayout;
    @BindView(R.id.search_suggestion)
    DelayAutoCompleteTextView mSearchSuggestion;
    @BindView(R.id.clear_text)
    ImageView mClearSearch;

    /**
     * The task currently running or queued. A new search or page request cancels it with
     * interruption before replacing it, so only the newest request updates the list. It is null
     * when no task is pending.
     */
    AsyncTask mSearchAsync = null;
    /**
     * A single thread runs every search task in submission order. Each task hands its result to
     * onPostExecute, which changes the list and token on the UI thread.
     */
    private final ExecutorService mSearchExecutor = Executors.newSingleThreadExecutor();
    /**
     * Built in initRc over mSearchResult, which each SearchTask fills.
     */
    SearchOnlineAdapter mSearchAdapter;
    ArrayList<SearchResult> mSearchResult;
    /**
     * Page token sent with the next search, where "" asks for the first page. doSearch resets it
     * to "", and each finished task replaces it with the response's next-page token. That token
     * may be null when the response carries none, which stops onMoreAsked.
     */
    private String mNextPage = "";

    /**
     * Keyword that page requests reuse. didClearText sets it to null, and a null or blank value
     * stops onMoreAsked from loading more.
     */
    private String mKeyword = "";

    private InputMethodManager mImm;
    /**
     * Set by newInstance, so getInstance returns whichever instance was created last. It stays
     * null until newInstance has been called, and is cleared when that instance is destroyed.
     */
    private static SearchOnlineFragment mInstance;

    /**
     * Stores the new fragment as the static instance before returning it. The bundle carries no
     * arguments.
     */
    public static SearchOnlineFragment newInstance() {
        Bundle args = new Bundle();
        SearchOnlineFragment fragment = new SearchOnlineFragment();
        fragment.setArguments(args);
        mInstance = fragment;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_online, container, false);
        // Fills the @BindView fields that the setup in onViewCreated relies on. The next line
        // registers this fragment with the host, and that cast throws ClassCastException if the
        // host is not a SearchOnlineActivity.
        ButterKnife.bind(this, view);
        ((SearchOnlineActivity) getContext()).setiYoutubeHandle(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These run after onCreateView has bound the views. initRc creates mSearchResult, which
        // doSearch clears, so no search can run before it.
        initSearch();
        initRc();
        initSearchSuggestion();
    }

    private void initSearchSuggestion() {
        mClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchSuggestion.setText("");
            }
        });
        // Suggestions appear only once at least three characters are typed. doSearch sets the same
        // value again.
        mSearchSuggestion.setThreshold(3);
        mSearchSuggestion.setAdapter(new SuggestionAdapter(getContext()));
        mSearchSuggestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion adapter's items are read as Strings. Choosing one fills the
                // field, closes the drop-down and searches for it at once.
                String item = (String) parent.getItemAtPosition(position);
                mSearchSuggestion.setText(item);
                mSearchSuggestion.dismissDropDown();
                doSearch(item);
            }
        });
        mSearchSuggestion.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Search, Done and Next keyboard actions all start a search and report the
                // event as handled. Other actions return false, so the default handling still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT) {
                    mSearchSuggestion.dismissDropDown();
                    doSearch(mSearchSuggestion.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void initRc() {
        mSearchResult = new ArrayList<>();
        mSearchAdapter = new SearchOnlineAdapter(getActivity(), this, mSearchResult);
        StaggeredGridLayoutManager layoutManager = new
                StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        mSuperRc.setLayoutManager(layoutManager);

        mSuperRc.addItemDecoration(new SpacingDecoration(8, 8, false));

        mSuperRc.setAdapter(mSearchAdapter);
        // Any touch on the list hides the soft keyboard (see onTouch).
        mSuperRc.getRecyclerView().setOnTouchListener(this);
        mSuperRc.setOnMoreListener(this);
        // With a value of 1, the view calls onMoreAsked when scrolling gets within one item of the
        // end.
        mSuperRc.setNumberBeforeMoreIsCalled(1);
    }


    private void initSearch() {
        // Kept for hideInputManager, which does nothing while this is null.
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT) {
                    // The same three keyboard actions as in the suggestion field, but here the
                    // text of the plain search field is searched.
                    doSearch(mSearchEdt.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Registers for SearchEditText callbacks such as didClearText.
        mSearchEdt.setListener(this);
    }

    /**
     * Starts a fresh search: it closes the keyboard, resets the page token so the first page is
     * requested, and cancels any pending task. A blank keyword such as "  " trims to "" and starts
     * nothing. The previous results then stay in the list, but that list can no longer be paged,
     * because onMoreAsked rejects both the blank keyword and the empty token.
     */
    public void doSearch(String s) {
        hideInputManager();
        mSearchSuggestion.setThreshold(3);
        mNextPage = "";
        mKeyword = s;
        if (mSearchAsync != null) {
            mSearchAsync.cancel(true);
            mSearchAsync = null;
        }
        if (!s.trim().equals("")) {
            showOrHideLoading(View.VISIBLE);
            mSearchResult.clear();
            // The keyword is passed as the task parameter. The page token is read from mNextPage
            // inside doInBackground, which at this point is "".
            mSearchAsync = new SearchTask().executeOnExecutor(mSearchExecutor, s);
        }
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Loads the next page only when a non-empty token and a non-blank keyword are both set. It
        // therefore does nothing after the last page, after the field is cleared, or after a blank
        // search. Any pending task is cancelled first, so only the latest page request appends its
        // items.
        if (mNextPage != null && !mNextPage.isEmpty() && mKeyword != null &&
                !mKeyword.trim().isEmpty()) {
            if (mSearchAsync != null) {
                mSearchAsync.cancel(true);
                mSearchAsync = null;
            }
            mSearchAsync = new SearchTask().executeOnExecutor(mSearchExecutor, mKeyword);
        }
    }


    @Override
    public void didClearText() {
        mKeyword = null;
    }

    @Override
    public void refreshData() {

    }

    /**
     * Runs one search request off the UI thread. doInBackground returns the connector's response,
     * and onPostExecute applies it on the UI thread.
     */
    private class SearchTask extends AsyncTask<String, Void, SearchListResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected SearchListResponse doInBackground(String... strings) {
            // Reads mNextPage at the moment the task runs. With "" the first page is requested;
            // otherwise the page after the last one received.
            return YouTubeConnector.getInstance()
                    .searchListByKeyword(strings[0], mNextPage);
        }

        @Override
        protected void onPostExecute(SearchListResponse searchListResponse) {
            super.onPostExecute(searchListResponse);
            showOrHideLoading(View.GONE);
            // A null response leaves mNextPage unchanged, so the next scroll to the end requests
            // the same page again.
            if (searchListResponse != null) {
                mNextPage = searchListResponse.getNextPageToken();

                if (searchListResponse.getItems().size() > 0) {
                    // Added here on the UI thread, where the adapter reads the same list.
                    mSearchResult.addAll(searchListResponse.getItems());
                }
            }
            // Runs even when nothing was added, so the list emptied by doSearch is shown as
            // emptied.
            mSearchAdapter.notifyDataSetChanged();
            // A cancelled task skips onPostExecute, so its results, token, loading indicator and
            // adapter refresh are all dropped.
            mSearchAsync = null;
        }

    }

    private void showOrHideLoading(int vis) {
        mProgressLayout.setVisibility(vis);
    }

    @Override
    public void onItemClick(SearchResult item) {
        // Plays the hit's video id and passes its channel id on to the panel's bottom fragment.
        startVideo(item.getId().getVideoId(), item.getSnippet().getChannelId());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideInputManager();
        return false;
    }

    /**
     * Updated by the full-screen listener that initYoutubePlayer registers on the player.
     */
    private boolean isFullScreen;

    @Override
    public boolean isFullScreen() {
        if (isFullScreen) {
            youtubePlayer.setFullscreen(false);
        }
        return isFullScreen;
    }

    public void hideInputManager() {
        // mImm is set in initSearch; until then the call is skipped.
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
        }
    }

    /**
     * Returns null before newInstance is called and after that instance is destroyed.
     */
    public static SearchOnlineFragment getInstance() {
        return mInstance;
    }

    YouTubePlayerSupportFragment youTubePlayerSupportFragment;
    private YouTubePlayer youtubePlayer;

    /**
     * Creates a new player fragment on each call, and the player arrives later through the
     * listener. Only a player that was not restored is stored, loaded with the video and given the
     * full-screen listener. Until that happens, pauseVideo and playVideo keep acting on the
     * previous player, or do nothing if there is none.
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
        // Does nothing until the player has initialized. playVideo does the same.
        if (youtubePlayer != null && youtubePlayer.isPlaying()) {
            youtubePlayer.pause();
        }
    }

    private void playVideo() {
        if (youtubePlayer != null && !youtubePlayer.isPlaying()) {
            youtubePlayer.play();
        }
    }


    /**
     * A maximized panel hides the activity toolbar and resumes playback. Minimizing shows the
     * toolbar again but leaves playback running.
     */
    @Override
    public void onMaximized() {
        ((SearchOnlineActivity) getContext()).hideOrShowToolBar(View.GONE);
        playVideo();
    }

    @Override
    public void onMinimized() {
        ((SearchOnlineActivity) getContext()).hideOrShowToolBar(View.VISIBLE);
    }

    @Override
    public void onClosedToLeft() {
        pauseVideo();
    }

    @Override
    public void onClosedToRight() {
        pauseVideo();
    }

    /**
     * initYoutubePlayer must run first, because it creates the youTubePlayerSupportFragment that
     * is handed to the panel. A BottomYouTubeFragment for the same video and channel goes with it.
     */
    public void startVideo(String videoId, String channelId) {
        initYoutubePlayer(videoId);
        ((SearchOnlineActivity) getContext()).showDraggablePanel(youTubePlayerSupportFragment,
                this,
                BottomYouTubeFragment.newInstance(videoId, channelId));

    }

    @Override
    public void onDestroy() {
        // An unfinished task is cancelled without interruption, so its onPostExecute is skipped.
        // shutdown then makes the executor accept no new tasks.
        if (mSearchAsync != null && mSearchAsync.getStatus() != AsyncTask.Status.FINISHED)
            mSearchAsync.cancel(false);
        mSearchExecutor.shutdown();
        // Clears the static reference only if it still points here, so a newer instance made by
        // newInstance is kept.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }
}
