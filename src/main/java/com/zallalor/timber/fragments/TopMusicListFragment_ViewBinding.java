/*
 * Fills TopMusicListFragment's list and progress bar fields from the given layout by id, and
 * unbind empties them once the view is gone.
 */
package com.zallalor.timber.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;

public class TopMusicListFragment_ViewBinding<T extends TopMusicListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TopMusicListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the quoted field.
    target.rc_videos = Utils.findRequiredViewAsType(source, R.id.rc_videos, "field 'rc_videos'", SuperRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; after it has cleared the target, any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rc_videos = null;
    target.progressBar = null;

    this.target = null;
  }
}
