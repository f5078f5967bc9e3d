/*
 * Wires YoutubePopularCountryList to its layout: the constructor fills the fragment's four view
 * fields from the inflated view and routes clicks on the try-again view to clickTryAgain. unbind
 * reverses this by nulling those fields, detaching the click listener and dropping the fragment,
 * and it may run only once.
 */
package com.zallalor.timber.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallalor.timber.R;
import com.zallalor.timber.widgets.SearchEditText;

public class YoutubePopularCountryList_ViewBinding<T extends YoutubePopularCountryList> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener it sets.
     */
    private View view2131756503;

    @UiThread
    public YoutubePopularCountryList_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at bind time if the id is missing or has the wrong type; the quoted
        // text names the member in that error.
        target.mRecyclerCategory = Utils.findRequiredViewAsType(source, R.id.recycler_view_youtube_category, "field 'mRecyclerCategory'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mLayoutError = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'mLayoutError'", LinearLayout.class);
        target.mSearchEdt = Utils.findRequiredViewAsType(source, R.id.search_edt, "field 'mSearchEdt'", SearchEditText.class);
        view = Utils.findRequiredView(source, R.id.try_again, "method 'clickTryAgain'");
        view2131756503 = view;
        // The debouncing listener collapses rapid repeat taps, so a burst of taps does not start
        // several load tasks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTryAgain();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerCategory = null;
        target.mProgressBar = null;
        target.mLayoutError = null;
        target.mSearchEdt = null;

        // Removing the listener drops the anonymous class's hold on the fragment.
        view2131756503.setOnClickListener(null);
        view2131756503 = null;

        this.target = null;
    }
}
