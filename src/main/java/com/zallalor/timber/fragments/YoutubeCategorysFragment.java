/*
 * Fetches the category list from the backend through Retrofit when the view is created and shows
 * it in a vertical list. A tap opens a list screen with that category's video ids and name. A
 * progress bar shows while loading, and a failure swaps in an error layout whose try-again button
 * hides it and fetches again.
 */
package com.zallalor.timber.fragments;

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

import com.zallalor.timber.R;
import com.zallalor.timber.adapters.YoutubeCategoryAdapter;
import com.zallalor.timber.models.Category;
import com.zallalor.timber.service.RetrofitServiceImpl;
import com.zallalor.timber.utils.NavigationUtils;
import com.zallalor.timber.utils.SpacingDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the music categories from the app's backend; a tap opens the videos of that category.
 */
public class YoutubeCategorysFragment extends Fragment implements YoutubeCategoryAdapter.IYouTubeItemClick {
    @BindView(R.id.recycler_view_youtube_category)
    RecyclerView mRecyclerCategory;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_error)
    LinearLayout mLayoutError;

    YoutubeCategoryAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_recyclerview, container, false);
        // Fills the @BindView fields from the inflated view; they must be set before onViewCreated
        // uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadCategory();
    }

    private void showOrHideLoading(int vis) {
        mProgressBar.setVisibility(vis);
    }

    private void loadCategory() {
        showOrHideLoading(View.VISIBLE);
        Call<Category> call = RetrofitServiceImpl.getService().getCategory();
        // Retrofit runs this callback on the main thread, so the views can be touched directly
        // inside it.
        call.enqueue(new Callback<Category>() {
            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                // The spinner is hidden whatever the outcome, before the success check.
                showOrHideLoading(View.GONE);
                if (response.isSuccessful()) {
                    // Each successful load, including one after a retry, builds a fresh adapter
                    // over the response body.
                    adapter = new YoutubeCategoryAdapter(getActivity(), response.body(), YoutubeCategorysFragment.this);
                    mRecyclerCategory.setAdapter(adapter);
                    // The decoration is added only once; a reload would otherwise add a second one
                    // and double the spacing. setItemDecoration reads resources through
                    // getActivity, so it is skipped while the fragment is detached.
                    if (getActivity() != null && itemDecoration == null) {
                        setItemDecoration();
                    }
                } else {
                    // A non-2xx HTTP reply is treated as an error here, the same as a network
                    // failure below.
                    mLayoutError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {
                showOrHideLoading(View.GONE);
                mLayoutError.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.try_again)
    void ClickTryAgain() {
        // The error layout is hidden before loading starts, so only the spinner shows during the
        // retry.
        mLayoutError.setVisibility(View.GONE);
        loadCategory();
    }

    @Override
    public void onCategoryItemClick(Category.SubCategory subCategory) {
        NavigationUtils.navigateToTopMusicList(getActivity(), subCategory.getVideo_ids(), subCategory.getName());
    }

    private void setItemDecoration() {
        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        // The same pixel size is passed for both spacing arguments of SpacingDecoration.
        itemDecoration = new SpacingDecoration(spacingInPixels, spacingInPixels, true);
        mRecyclerCategory.addItemDecoration(itemDecoration);
    }
}
