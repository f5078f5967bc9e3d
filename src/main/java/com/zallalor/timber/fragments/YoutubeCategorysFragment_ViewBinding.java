/*
 * Binds YoutubeCategorysFragment's recycler, progress bar and error layout by id, and routes
 * clicks on the try-again view to its ClickTryAgain method. The click goes through a debouncing
 * listener, so repeated taps in quick succession call the method once. unbind clears the fields
 * and removes the listener, and a second call throws.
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

public class YoutubeCategorysFragment_ViewBinding<T extends YoutubeCategorysFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View tryAgainView;

  @UiThread
  public YoutubeCategorysFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerCategory = Utils.findRequiredViewAsType(source, R.id.recycler_view_youtube_category, "field 'mRecyclerCategory'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mLayoutError = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'mLayoutError'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.try_again, "method 'ClickTryAgain'");
    tryAgainView = view;
    // ButterKnife's debouncing listener ignores a further click until its posted reset has run on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickTryAgain();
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

    // Removing the listener stops the view from holding a reference to the fragment through the
    // callback.
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;

    this.target = null;
  }
}
