/*
 * Connects TopPopularFragment's annotated view fields and its retry handler to the views of a
 * layout, and undoes that in unbind. The constructor looks up each required view by id, assigns it
 * to the target, and wraps clickTryAgain in a debouncing click listener on the try_again view.
 * unbind clears those fields and the listener, and can run only once.
 */
package com.zallalor.timber.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;

public class TopPopularFragment_ViewBinding<T extends TopPopularFragment> implements Unbinder {
    protected T target;

    /**
     * The try_again view is kept so that unbind can remove the listener attached to it.
     */
    private View view2131756503;

    @UiThread
    public TopPopularFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing view or one of another type throws, with the field name in the message.
        target.rc_videos = Utils.findRequiredViewAsType(source, R.id.rc_videos, "field 'rc_videos'", SuperRecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.layoutError = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'layoutError'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.try_again, "method 'clickTryAgain'");
        view2131756503 = view;
        // The debouncing listener drops quick repeated taps, so one burst of taps starts a single
        // retry.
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
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rc_videos = null;
        target.progressBar = null;
        target.layoutError = null;

        view2131756503.setOnClickListener(null);
        view2131756503 = null;

        this.target = null;
    }
}
