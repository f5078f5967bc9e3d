/*
 * Connects VideoOnlyStaticsFragment to its inflated layout. Each of the fourteen views the
 * fragment uses is looked up by id and expected type and assigned to its field. A missing or
 * wrongly typed view makes construction throw, with a message that names the field. unbind sets
 * every one of those fields back to null and drops the target, so the view objects are no longer
 * referenced from the fragment. A second call throws IllegalStateException because target has
 * already been cleared.
 */
package com.zallalor.timber.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.zallalor.timber.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets the binding also accept subclasses of the fragment.
 */
public class VideoOnlyStaticsFragment_ViewBinding<T extends VideoOnlyStaticsFragment> implements Unbinder {
  protected T target;

  /**
   * This must be called on the main thread, once the fragment's layout has been inflated into
   * source.
   */
  @UiThread
  public VideoOnlyStaticsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup both finds the view and checks its class against the fragment field's type.
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'videoTitle'", TextView.class);
    target.videoViewCount = Utils.findRequiredViewAsType(source, R.id.view_count, "field 'videoViewCount'", TextView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likeCount'", TextView.class);
    target.dislikeCount = Utils.findRequiredViewAsType(source, R.id.dislike_count, "field 'dislikeCount'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    target.favCount = Utils.findRequiredViewAsType(source, R.id.fav_count, "field 'favCount'", TextView.class);
    target.expandText = Utils.findRequiredViewAsType(source, R.id.expand_text_view, "field 'expandText'", ExpandableTextView.class);
    target.channelIcon = Utils.findRequiredViewAsType(source, R.id.channel_icon, "field 'channelIcon'", CircleImageView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
    target.subscriberCount = Utils.findRequiredViewAsType(source, R.id.subscriberCount, "field 'subscriberCount'", TextView.class);
    target.channelLayout = Utils.findRequiredViewAsType(source, R.id.channel_layout, "field 'channelLayout'", LinearLayout.class);
    target.viewStaticsLayout = Utils.findRequiredViewAsType(source, R.id.view_statics_layout, "field 'viewStaticsLayout'", LinearLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", FrameLayout.class);
    // mMarkFavorite is bound here like the others, and its click listener is set by the fragment
    // itself in doMarkFavorite.
    target.mMarkFavorite = Utils.findRequiredViewAsType(source, R.id.mark_favorite, "field 'mMarkFavorite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran. This check turns a repeat call into an explicit
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoTitle = null;
    target.videoViewCount = null;
    target.likeCount = null;
    target.dislikeCount = null;
    target.commentCount = null;
    target.favCount = null;
    target.expandText = null;
    target.channelIcon = null;
    target.channelName = null;
    target.subscriberCount = null;
    target.channelLayout = null;
    target.viewStaticsLayout = null;
    target.loadingLayout = null;
    target.mMarkFavorite = null;

    // Clearing target last makes it mark the binding as finished for the check above.
    this.target = null;
  }
}
