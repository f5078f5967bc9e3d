/*
 * Shows the YouTube region list in a vertical, searchable list and opens the top-popular screen
 * for the tapped region. onViewCreated builds the adapter over the shared mCountryList, attaches
 * the search watcher, hides the keyboard and starts LoadCountryTask. The task fetches the regions
 * off the main thread, then fills the list, shows the error layout when the result is null, or
 * else scrolls to the country saved as last chosen. A tap saves the region id as the last country
 * and navigates, and touching the list hides the keyboard.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.api.services.youtube.model.I18nRegion;
import com.google.api.services.youtube.model.I18nRegionListResponse;
import com.zallalor.timber.R;
import com.zallalor.timber.adapters.YoutubeCountryAdapter;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.NavigationUtils;
import com.zallalor.timber.utils.PreferencesUtility;
import com.zallalor.timber.widgets.SearchEditText;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Show country list for listing top popular
 */

public class YoutubePopularCountryList extends Fragment implements YoutubeCountryAdapter.IYoutubeCountryListener, View.OnTouchListener {
    @BindView(R.id.recycler_view_youtube_category)
    RecyclerView mRecyclerCategory;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_error)
    LinearLayout mLayoutError;
    @BindView(R.id.search_edt)
    SearchEditText mSearchEdt;

    /**
     * Created in init and used by the search watcher and the task's onPostExecute, so it must
     * exist before either of them runs.
     */
    YoutubeCountryAdapter mAdapter;
    /**
     * Shared by reference with the adapter and filled when the task's result arrives, so it must be
     * the same list instance the adapter was built with.
     */
    ArrayList<I18nRegion> mCountryList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private InputMethodManager mImm;

    /**
     * The arguments bundle is left empty; the fragment needs no input, because the region list
     * comes from the network and the last country from preferences.
     */
    public static YoutubePopularCountryList newInstance() {

        Bundle args = new Bundle();

        YoutubePopularCountryList fragment = new YoutubePopularCountryList();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_country, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: init creates the adapter and layout manager before the watcher can
        // call filter and before the task result needs them.
        init();
        initSearch();
        hideInputManager();
        loadCountryList();
    }

    /**
     * Each item gets the same inset on all four sides, so neighbouring rows end up two insets
     * apart: a dimension of 8px leaves 16px between them (8 bottom plus 8 top).
     */
    private void setItemDecoration() {
        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        itemDecoration = new SpacesItemDecoration(spacingInPixels);
        mRecyclerCategory.addItemDecoration(itemDecoration);
    }

    @Override
    public void onCountryClick(I18nRegion item) {
        // The same fallback code is stored and used for navigation, so the next load scrolls back
        // to the country that was opened.
        PreferencesUtility.getInstance(getActivity())
                .setLastCountry(item.getId() != null ? item.getId() : "US");
        NavigationUtils.navigateToTopPopularActivity(getActivity(), item.getId() != null ? item.getId() : "US", null);
    }

    @OnClick(R.id.try_again)
    void clickTryAgain() {
        // The error layout is hidden before the new task starts; the task's onPreExecute then
        // shows the progress bar.
        mLayoutError.setVisibility(View.GONE);
        new LoadCountryTask().execute();
    }

    private void showOrHideLoading(int vis) {
        mProgressBar.setVisibility(vis);
    }

    private void init() {
        mAdapter = new YoutubeCountryAdapter(getActivity(), mCountryList, this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerCategory.setLayoutManager(mLayoutManager);
        setItemDecoration();
        mRecyclerCategory.setAdapter(mAdapter);
        // The fragment receives every touch on the list, but onTouch only hides the keyboard.
        mRecyclerCategory.setOnTouchListener(this);
    }

    private void initSearch() {
        mSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lower-cased with the device locale before being passed to the adapter's filter
                // on every edit, including when the field is cleared.
                String text = mSearchEdt.getText().toString().toLowerCase(Locale.getDefault());
                mAdapter.filter(text);
            }
        });
    }

    private void loadCountryList() {
        new LoadCountryTask().execute();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        hideInputManager();
        // Returning false leaves the event unconsumed, so the list still scrolls and its items
        // still receive clicks.
        return false;
    }

    public void hideInputManager() {
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mImm != null) {
            // Uses the search field's window token, the window the keyboard was opened for.
            mImm.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and can touch views; only
     * doInBackground runs on a worker thread.
     */
    private class LoadCountryTask extends AsyncTask<Void, Void, I18nRegionListResponse> {
        @Override
        protected void onPreExecute() {
            showOrHideLoading(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected I18nRegionListResponse doInBackground(Void... voids) {
            // A null return is treated in onPostExecute as a failed load and shows the error
            // layout.
            return YouTubeConnector.getInstance().i18nRegionsList();
        }

        @Override
        protected void onPostExecute(I18nRegionListResponse i18nRegionListResponse) {
            super.onPostExecute(i18nRegionListResponse);
            showOrHideLoading(View.GONE);
            if (i18nRegionListResponse != null) {
                // Fills the adapter's backing list on the main thread, right before it is told.
                mCountryList.addAll(i18nRegionListResponse.getItems());
            }
            mAdapter.notifyDataSetChanged();
            if (i18nRegionListResponse == null) {
                mLayoutError.setVisibility(View.VISIBLE);
            } else {
                // The adapter also receives the items directly, besides the shared list already
                // filled above.
                mAdapter.updateArrayList(i18nRegionListResponse.getItems());
                // Scrolling only for a non-empty result keeps the layout manager from being sent
                // to a position in an empty list.
                if (i18nRegionListResponse.getItems().size() > 0) {
                    int lastPosition = findLastPositionOfCountry();
                    mLayoutManager.scrollToPositionWithOffset(lastPosition, 0);
                }
            }
        }
    }

    /**
     * Scans the list for a region whose id matches the saved code, ignoring case, and returns 0
     * (the top) when none matches. Example: with saved code "gb" and ids US, GB, the match is at
     * index 1.
     */
    private int findLastPositionOfCountry() {
        String lastCode = PreferencesUtility.getInstance(getActivity()).getLastCountry();
        int pos = 0;
        for (int i = 0; i < mCountryList.size(); i++) {
            I18nRegion item = mCountryList.get(i);
            String regCode = item.getId();
            if (lastCode.equalsIgnoreCase(regCode)) {
                pos = i;
                break;
            }
        }
        return pos;
    }


    /**
     * Gives every item view the same inset on each side; it has no per-position rules.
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
