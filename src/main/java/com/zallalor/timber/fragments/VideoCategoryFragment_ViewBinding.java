/*
 * Connects VideoCategoryFragment to its inflated layout and later disconnects it. The constructor
 * looks up four required views by id and expected type, and routes try_again clicks to loadAgain.
 * unbind nulls those fields, removes the click listener and drops the target. A second call throws
 * IllegalStateException.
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

public class VideoCategoryFragment_ViewBinding<T extends VideoCategoryFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the try_again view so unbind can remove its click listener.
   */
  private View view2131756503;

  @UiThread
  public VideoCategoryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerCategory = Utils.findRequiredViewAsType(source, R.id.recycler_view_youtube_category, "field 'mRecyclerCategory'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mLayoutError = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'mLayoutError'", LinearLayout.class);
    target.mSearchEdt = Utils.findRequiredViewAsType(source, R.id.search_edt, "field 'mSearchEdt'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.try_again, "method 'loadAgain'");
    view2131756503 = view;
    // DebouncingOnClickListener drops clicks that follow too quickly after one already handled, so
    // a rapid double tap starts only one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadAgain();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the "still bound" flag, which is cleared at the end of unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerCategory = null;
    target.mProgressBar = null;
    target.mLayoutError = null;
    target.mSearchEdt = null;

    view2131756503.setOnClickListener(null);
    view2131756503 = null;

    this.target = null;
  }
}
