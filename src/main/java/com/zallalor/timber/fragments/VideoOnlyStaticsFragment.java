/*
 * Shows one YouTube video's statistics and its channel header, and lets the user bookmark or
 * unbookmark the video in Realm. A Realm instance is opened in onCreate, where all stored
 * bookmarks are read, and closed in onDestroy. onViewCreated takes the video and channel ids from
 * the arguments and sets isBookMark if a stored row has a matching id. It then starts two
 * independent background loads and sets up the bookmark toggle. The video load stores its first
 * result in mVideo, which the toggle needs before it can add a bookmark. The loads may finish in
 * either order.
 */
package com.zallalor.timber.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.Video;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.zallalor.timber.R;
import com.zallalor.timber.models.VideoRealm;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.List;

public class VideoOnlyStaticsFragment extends Fragment {

    @BindView(R.id.video_title)
    TextView videoTitle;
    @BindView(R.id.view_count)
    TextView videoViewCount;
    @BindView(R.id.like_count)
    TextView likeCount;
    @BindView(R.id.dislike_count)
    TextView dislikeCount;
    @BindView(R.id.comment_count)
    TextView commentCount;
    @BindView(R.id.fav_count)
    TextView favCount;
    @BindView(R.id.expand_text_view)
    ExpandableTextView expandText;
    @BindView(R.id.channel_icon)
    CircleImageView channelIcon;
    @BindView(R.id.channel_name)
    TextView channelName;
    @BindView(R.id.subscriberCount)
    TextView subscriberCount;
    @BindView(R.id.channel_layout)
    LinearLayout channelLayout;
    @BindView(R.id.view_statics_layout)
    LinearLayout viewStaticsLayout;
    @BindView(R.id.loading_layout)
    FrameLayout loadingLayout;

    /**
     * The empty defaults are replaced in onViewCreated from the arguments written by newInstance.
     */
    private String vid = "";
    private String channelId = "";

    /**
     * All stored bookmark rows, queried once in onCreate and used only for the initial isBookMark
     * check.
     */
    RealmResults<VideoRealm> listBookMark;
    @BindView(R.id.mark_favorite)
    TextView mMarkFavorite;
    Realm mRealm;
    /**
     * Starts from the stored rows and then flips with every successful tap of the toggle.
     */
    private boolean isBookMark = false;
    /**
     * Written by LoadVideoDetail on its background thread, and read by the click handler on the
     * main thread.
     */
    private Video mVideo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance must stay open for as long as listBookMark and the click handler use it,
        // which is why it is closed only in onDestroy.
        mRealm = Realm.getDefaultInstance();
        listBookMark = mRealm.where(VideoRealm.class).findAll();
    }

    public static VideoOnlyStaticsFragment newInstance(String vid, String channelId) {
        Bundle args = new Bundle();
        // These keys must match the ones read back in onViewCreated.
        args.putString("YOUTUBE_VID", vid);
        args.putString("YOUTUBE_CHANNEL_ID", channelId);
        VideoOnlyStaticsFragment fragment = new VideoOnlyStaticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_only_statics, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is only non-null when the fragment was created through newInstance.
        this.vid = getArguments().getString("YOUTUBE_VID");
        this.channelId = getArguments().getString("YOUTUBE_CHANNEL_ID");
        if (listBookMark != null) {
            if (listBookMark.size() > 0) {
                for (int i = 0; i < listBookMark.size(); i++) {
                    VideoRealm item = listBookMark.get(i);
                    // The comparison ignores case, so a stored id "AbC" matches vid "abc". The
                    // loop stops at the first match.
                    if (vid.equalsIgnoreCase(item.getVideoId())) {
                        this.isBookMark = true;
                        break;
                    }
                }
            }
        }
        loadVidDetail(vid);
        loadChannelDetail(channelId);
        // This runs after the bookmark check, so the first label reflects the stored state.
        doMarkFavorite();
    }


    private void doMarkFavorite() {
        if (isBookMark) {
            mMarkFavorite.setText(getActivity().getString(R.string.un_mark_favorite));
        } else {
            mMarkFavorite.setText(getActivity().getString(R.string.mark_favorite));
        }
        this.mMarkFavorite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Adding a bookmark reads mVideo, which is set only when the detail load returned
                // at least one item. Until then a tap stores nothing.
                if (!isBookMark) {
                    if (mVideo == null) {
                        return;
                    }
                    VideoRealm mVideoRealm = new VideoRealm();
                    mVideoRealm.setChannelId(channelId);
                    mVideoRealm.setVideoId(vid);
                    mVideoRealm.setDescription(mVideo.getSnippet().getDescription());
                    mVideoRealm.setTitle(mVideo.getSnippet().getTitle());
                    // Duration, date and view count are formatted before storage, so the stored
                    // row holds display text.
                    mVideoRealm.setDuration(Utils.formatYoutubeDuration(mVideo.getContentDetails().getDuration()));
                    mVideoRealm.setThumbanail(mVideo.getSnippet().getThumbnails().getHigh().getUrl());
                    try {
                        mVideoRealm.setPublishDate(Utils.reFormatDate(mVideo.getSnippet().getPublishedAt().toStringRfc3339()));
                    } catch (ParseException e) {
                        // A date that fails to parse leaves the publish date unset, and the
                        // bookmark is still saved.
                        e.printStackTrace();
                    }

                    mVideoRealm.setViewStatics(Utils.formatViewCount(mVideo.getStatistics().getViewCount()));
                    // copyToRealm inside the begin/commit pair inserts the unmanaged object as a
                    // new row.
                    mRealm.beginTransaction();
                    mRealm.copyToRealm(mVideoRealm);
                    mRealm.commitTransaction();

                    Toast.makeText(getActivity(), getActivity().getString(R.string.mark_favorite_suceess), Toast.LENGTH_LONG).show();
                    isBookMark = true;
                    mMarkFavorite.setText(getActivity().getString(R.string.un_mark_favorite));
                } else {
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // This deletes every stored row whose video id equals vid, not just
                            // one.
                            RealmResults<VideoRealm> rows = realm.where(VideoRealm.class).equalTo(VideoRealm.VIDEO_ID, vid).findAll();
                            rows.deleteAllFromRealm();
                        }
                    });
                    isBookMark = false;
                    mMarkFavorite.setText(getActivity().getString(R.string.mark_favorite));
                    Toast.makeText(getActivity(), getActivity().getString(R.string.unmark_favorite_suceess), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadVidDetail(String vid) {
        new LoadVideoDetail().execute(vid);
    }

    private void hideOrShowLoading(int vis) {
        this.loadingLayout.setVisibility(vis);
    }

    /**
     * A null result leaves the statistics layout in whatever visibility the layout file gives it.
     */
    private void showVideoStatics(Video statics) {
        if (statics != null) {
            this.viewStaticsLayout.setVisibility(View.VISIBLE);
            // A missing title is shown as an empty string rather than passed on as null.
            this.videoTitle.setText(statics.getSnippet().getTitle() != null ? statics.getSnippet().getTitle() : "");
            // Each count goes through Utils.formatViewCount, the same formatter used for the
            // bookmark's view statistics.
            this.videoViewCount.setText(Utils.formatViewCount(statics.getStatistics().getViewCount()));
            this.likeCount.setText(Utils.formatViewCount(statics.getStatistics().getLikeCount()));
            this.dislikeCount.setText(Utils.formatViewCount(statics.getStatistics().getDislikeCount()));
            this.commentCount.setText(Utils.formatViewCount(statics.getStatistics().getCommentCount()));
            this.favCount.setText(Utils.formatViewCount(statics.getStatistics().getFavoriteCount()));
            this.expandText.setText(statics.getSnippet().getDescription());
        }
    }

    private void loadChannelDetail(String channel) {
        new LoadChannelDetail().execute(channel);
    }

    private void showChannelStatics(ChannelListResponse statics) {
        // Shows nothing for a channel that was not found, or once the fragment has left its
        // activity.
        if (statics != null && statics.getItems() != null && !statics.getItems().isEmpty()
                && getActivity() != null) {
            // Only the first channel in the response is shown.
            Channel mChannel = statics.getItems().get(0);
            this.channelLayout.setVisibility(View.VISIBLE);
            this.channelName.setText(mChannel.getSnippet().getTitle());
            Glide.with(getActivity()).load(mChannel.getSnippet().getThumbnails().getDefault().getUrl()).into(this.channelIcon);
            // The subscriber text is the formatted count, a space, then the localized
            // subscriberCount string.
            subscriberCount.setText(Utils.formatViewCount(mChannel.getStatistics().getSubscriberCount()) + " " + getActivity().getResources().getString(R.string.subscriberCount));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with getDefaultInstance in onCreate. Realm results obtained from this
        // instance cannot be used after this point.
        mRealm.close();
    }

    private class LoadVideoDetail extends AsyncTask<String, Void, Video> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading overlay covers the view from before the request until onPostExecute,
            // even when nothing is found.
            hideOrShowLoading(View.VISIBLE);
        }

        @Override
        protected Video doInBackground(String... strings) {
            // The snippet, contentDetails and statistics parts are all requested, because both
            // showVideoStatics and the bookmark builder read from them.
            List<Video> items = YouTubeConnector.getInstance().getVideosListMultipleIds("snippet,contentDetails,statistics", strings[0]);
            Video video = null;
            if (items != null) {
                if (items.size() > 0) {
                    video = items.get(0);
                    // mVideo is set only for a non-empty result, which keeps the bookmark button
                    // inert otherwise.
                    mVideo = video;
                }
            }
            return video;
        }

        @Override
        protected void onPostExecute(Video videoStatics) {
            super.onPostExecute(videoStatics);
            showVideoStatics(videoStatics);
            // The statistics are filled in before the overlay is hidden, so they never show half
            // populated.
            hideOrShowLoading(View.GONE);
        }


    }

    private class LoadChannelDetail extends AsyncTask<String, Void, ChannelListResponse> {

        @Override
        protected ChannelListResponse doInBackground(String... strings) {
            // The response, possibly null, goes straight to showChannelStatics, which checks it
            // before use.
            return YouTubeConnector.getInstance().channelsListById("snippet,contentDetails,statistics", strings[0]);
        }

        @Override
        protected void onPostExecute(ChannelListResponse channelListResponse) {
            super.onPostExecute(channelListResponse);
            showChannelStatics(channelListResponse);
        }
    }

}
