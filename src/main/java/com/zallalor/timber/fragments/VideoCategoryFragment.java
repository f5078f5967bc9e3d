/*
 * Shows a searchable list of YouTube video categories and, on a tap, passes the chosen category to
 * NavigationUtils.navigateToTopPopularActivity. onViewCreated wires the list and its adapter, then
 * attaches the search watcher, then starts a background load. The load fills mVideoCategoryList
 * off the main thread and hands it to the adapter, or shows an error panel whose try-again button
 * reruns the load. Typing filters through the adapter, and touching the list hides the soft
 * keyboard. The region code "US" is used both for loading and for navigation.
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

import com.google.api.services.youtube.model.VideoCategory;
import com.google.api.services.youtube.model.VideoCategoryListResponse;
import com.zallalor.timber.R;
import com.zallalor.timber.adapters.VideoCategoryAdapter;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.NavigationUtils;
import com.zallalor.timber.widgets.SearchEditText;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment is its own item-click listener for the adapter and its own touch listener for the
 * list, so both callbacks arrive here.
 */
public class VideoCategoryFragment extends Fragment implements VideoCategoryAdapter.IYTVideoCategoryListener, View.OnTouchListener {

    @BindView(R.id.recycler_view_youtube_category)
    RecyclerView mRecyclerCategory;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_error)
    LinearLayout mLayoutError;
    @BindView(R.id.search_edt)
    SearchEditText mSearchEdt;

    private LinearLayoutManager mLayoutManager;
    VideoCategoryAdapter mVideoCategoryAdap;
    /**
     * The adapter receives this same list instance in init. LoadCategory fills it on a background
     * thread before handing it to the adapter. A retry is only reachable after a null response,
     * when nothing was added.
     */
    ArrayList<VideoCategory> mVideoCategoryList;
    private InputMethodManager mImm;

    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * The Bundle is empty because this fragment takes no arguments.
     */
    public static VideoCategoryFragment newInstance() {
        Bundle args = new Bundle();
        VideoCategoryFragment fragment = new VideoCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_video_category, container, false);
        // Binding must happen here, before onViewCreated touches any of the bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: init creates mVideoCategoryAdap, which the search watcher calls. It
        // also creates mVideoCategoryList, which loadCategory writes into.
        init();
        initSearch();
        loadCategory();
    }

    /**
     * Initializing view elements
     */
    private void init() {
        mVideoCategoryList = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getContext());
        // The adapter holds the list passed here, which starts out empty, so the list shows no
        // rows until the load finishes.
        mVideoCategoryAdap = new VideoCategoryAdapter(getActivity(), this, mVideoCategoryList);

        mRecyclerCategory.setLayoutManager(mLayoutManager);
        setItemDecoration();
        mRecyclerCategory.setAdapter(mVideoCategoryAdap);
        // Any touch on the list goes to onTouch, which hides the keyboard left open by the search
        // field.
        mRecyclerCategory.setOnTouchListener(this);
        hideInputManager();
    }


    private void initSearch() {
        this.mSearchEdt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The query is lowercased with the device locale before filtering, so typing
                // "Music" filters with "music".
                String newText = mSearchEdt.getText().toString().toLowerCase(Locale.getDefault());
                mVideoCategoryAdap.filter(newText);
            }
        });
    }

    private void loadCategory() {
        // "US" arrives in doInBackground as strings[0], the region whose categories are requested.
        new LoadCategory().execute("US");
    }

    @OnClick(R.id.try_again)
    void loadAgain() {
        // The error panel is hidden first. onPostExecute shows it again if this attempt also
        // returns null.
        this.mLayoutError.setVisibility(View.GONE);
        loadCategory();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        hideInputManager();
        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
        // delivers item clicks.
        return false;
    }

    @Override
    public void onItemClick(VideoCategory item) {
        // The category id and snippet title are passed on along with the same "US" region used for
        // loading.
        NavigationUtils.navigateToTopPopularActivity(getActivity(), "US", item.getId(), item.getSnippet().getTitle());
    }

    /**
     * Hide input method for search text field
     */
    public void hideInputManager() {
        // The service is looked up on every call, and getActivity() must be non-null, so this only
        // works while the fragment is attached.
        this.mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.mImm != null) {
            this.mImm.hideSoftInputFromWindow(this.mSearchEdt.getWindowToken(), 0);
        }
    }

    private void setItemDecoration() {
        // The spacing comes from a dimension resource and is applied equally on all four sides of
        // each item.
        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        itemDecoration = new SpacesItemDecoration(spacingInPixels);
        mRecyclerCategory.addItemDecoration(itemDecoration);
    }

    private void showOrHideLoading(int vis) {
        this.mProgressBar.setVisibility(vis);
    }

    private class LoadCategory extends AsyncTask<String, Void, VideoCategoryListResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showOrHideLoading(View.VISIBLE);
        }

        @Override
        protected VideoCategoryListResponse doInBackground(String... strings) {
            // The network request runs here, off the main thread. A null result skips the loop and
            // reaches onPostExecute as the error case.
            VideoCategoryListResponse res = YouTubeConnector.getInstance().videoCategoriesList(strings[0]);
            if (res != null) {
                for (VideoCategory item : res.getItems()) {
                    // Only categories whose snippet marks them assignable are kept for display.
                    if (item.getSnippet().getAssignable()) {
                        mVideoCategoryList.add(item);
                    }
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(VideoCategoryListResponse videoCategoryListResponse) {
            super.onPostExecute(videoCategoryListResponse);
            showOrHideLoading(View.GONE);
            if (videoCategoryListResponse != null) {
                // The filter draws from the assignable categories only, the ones listed.
                mVideoCategoryAdap.updateDataSet(mVideoCategoryList);
                mVideoCategoryAdap.notifyDataSetChanged();
            } else {
                // A null response keeps the list unchanged and shows the panel holding the
                // try-again button.
                mLayoutError.setVisibility(View.VISIBLE);
            }
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Neighbouring items each add their own margin, so the gap between two rows is twice
            // the spacing. For example, 8 px per side gives a 16 px gap.
            outRect.left = space;
            outRect.top = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }
}
