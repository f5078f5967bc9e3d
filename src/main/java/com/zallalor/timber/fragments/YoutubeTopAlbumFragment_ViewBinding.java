/*
 * Wires YoutubeTopAlbumFragment to its layout: the constructor fills the fragment's three view
 * fields and routes clicks on the try-again view to clickTryAgain. unbind nulls those fields,
 * detaches that listener and drops the fragment reference, and it throws if called a second time.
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

public class YoutubeTopAlbumFragment_ViewBinding<T extends YoutubeTopAlbumFragment> implements Unbinder  {
    protected T target;
    /**
     * Holds the try-again view so unbind can detach the listener set on it.
     */
    private View tryAgainView;

    @UiThread
    public YoutubeTopAlbumFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at bind time when the id is absent or has a different type; the quoted
        // text names the member in that error.
        target.mRecyclerCategory = Utils.findRequiredViewAsType(source, R.id.recycler_view_youtube_category, "field 'mRecyclerCategory'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mLayoutError = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'mLayoutError'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.try_again, "method 'clickTryAgain'");
        tryAgainView = view;
        // The debouncing listener collapses rapid repeat taps, so one burst starts a single
        // reload.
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerCategory = null;
        target.mProgressBar = null;
        target.mLayoutError = null;

        // Clearing the listener drops the anonymous class's hold on the fragment.
        tryAgainView.setOnClickListener(null);
        tryAgainView = null;

        this.target = null;
    }
}
