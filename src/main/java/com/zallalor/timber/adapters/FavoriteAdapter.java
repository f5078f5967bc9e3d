/*
 * Binds each stored favourite to an item_favorite row and reports taps on the row or its delete
 * button through IFavoriteListener. The adapter never writes to Realm, so removing an item is left
 * to the listener. The live results then give the new size and contents on the next bind.
 */
package com.zallalor.timber.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallalor.timber.R;
import com.zallalor.timber.models.VideoRealm;

import io.realm.RealmResults;

/**
 * Shows the stored favourites like other video rows, each with a delete button. The results are
 * live, so a notify call is enough to show changes.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.VHFavorite> {

    /**
     * Both callbacks get the managed Realm object at the tapped position. That object stays usable
     * only while its Realm is open and the object has not been deleted.
     */
    public interface IFavoriteListener {
        void onItemClick(VideoRealm item);

        void onDelete(VideoRealm item);
    }

    private Context mContext;
    private RealmResults<VideoRealm> mVideos;
    /**
     * May be null, in which case taps are ignored.
     */
    private IFavoriteListener mListener;

    public FavoriteAdapter(Context mContext, RealmResults<VideoRealm> mVideos, IFavoriteListener mListener) {
        this.mContext = mContext;
        this.mVideos = mVideos;
        this.mListener = mListener;
    }

    @Override
    public VHFavorite onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
        return new VHFavorite(view);
    }

    @Override
    public void onBindViewHolder(VHFavorite holder, int position) {
        VideoRealm video = mVideos.get(position);
        holder.title.setText(video.getTitle());
        holder.description.setText(video.getDescription());
        // A null publish date shows the label with nothing after it, instead of the text null.
        holder.pubdate.setText("Published At: " + (video.getPublishDate() != null ? video.getPublishDate() : ""));
        holder.viewCount.setText(video.getViewStatics() + " views");
        holder.duration.setText(video.getDuration());
        // Glide loads the stored thumbnail address asynchronously and, when a recycled row is
        // bound again, replaces the earlier request for its image view.
        Glide.with(mContext).load(video.getThumbanail()).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    public class VHFavorite extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView title, description, pubdate, viewCount, duration;

        public VHFavorite(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            title = itemView.findViewById(R.id.video_title);
            description = itemView.findViewById(R.id.video_description);
            pubdate = itemView.findViewById(R.id.video_pubdate);
            viewCount = itemView.findViewById(R.id.video_viewcount);
            duration = itemView.findViewById(R.id.video_duration);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so a row that moved after
                    // a deletion still reports the item it now shows.
                    if (mListener != null)
                        mListener.onItemClick(mVideos.get(getAdapterPosition()));
                }
            });
            itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onDelete(mVideos.get(getAdapterPosition()));
                }
            });
        }
    }
}
