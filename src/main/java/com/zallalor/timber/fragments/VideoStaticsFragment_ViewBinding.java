/*
 * Links VideoStaticsFragment's @BindView fields to the views in an inflated layout, and clears
 * them again on unbind. The constructor looks up each view by id and casts it to the field's type;
 * ButterKnife throws if a required view is missing, naming the field in its message. unbind sets
 * every field to null and drops the target, so the fragment no longer holds views.
 */
package com.zallalor.timber.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.zallalor.timber.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoStaticsFragment_ViewBinding<T extends VideoStaticsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public VideoStaticsFragment_ViewBinding(T target, View source) {
    this.target = target;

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
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.superRv = Utils.findRequiredViewAsType(source, R.id.rc_videos, "field 'superRv'", SuperRecyclerView.class);
    target.layoutLoadingMore = Utils.findRequiredViewAsType(source, R.id.layout_loading_more, "field 'layoutLoadingMore'", LinearLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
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
    target.progressBar = null;
    target.superRv = null;
    target.layoutLoadingMore = null;
    target.appBarLayout = null;

    // Dropping the target marks these bindings as cleared.
    this.target = null;
  }
}
