/*
 * Butter Knife binding for RelatedVideoFragment. The constructor finds the recycler view and the
 * progress layout in the inflated view by id and writes them into the fragment's fields, and it
 * fails if either view is missing or of the wrong type.
 */
package com.zallalor.timber.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;

public class RelatedVideoFragment_ViewBinding<T extends RelatedVideoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RelatedVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mSuperRc = Utils.findRequiredViewAsType(source, R.id.rc_videos, "field 'mSuperRc'", SuperRecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'mProgressLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSuperRc = null;
    target.mProgressLayout = null;

    this.target = null;
  }
}
