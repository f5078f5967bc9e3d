/*
 * Shows the entries of a TopAlbum as rows with an image, an album name and an author, and passes a
 * tapped entry to a listener. Every bind, count and click reads mData.getData(), so the adapter
 * follows the list held by the TopAlbum object. Glide loads each entry's image value into the
 * row's icon view.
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
import com.zallalor.timber.models.TopAlbum;

public class YoutubeTopAlbumAdapter extends RecyclerView.Adapter<YoutubeTopAlbumAdapter.YTTopAlbumVH>{

    /**
     * The TopAlbum is kept by reference; no copy of its data is made.
     */
    public YoutubeTopAlbumAdapter(Context context, ITopAlbumListener listener, TopAlbum topAlbum) {
        this.context = context;
        this.iTopAlbumListener = listener;
        mData = topAlbum;
    }

    private Context context;
    private ITopAlbumListener iTopAlbumListener;
    private TopAlbum mData;

    @Override
    public YTTopAlbumVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_album,parent,false);
        return new YTTopAlbumVH(view);
    }

    @Override
    public void onBindViewHolder(YTTopAlbumVH holder, int position) {
        TopAlbum.SubTopAlbum subTopAlbum = mData.getData().get(position);
        // A null author or name is shown as empty text instead of being passed to setText.
        holder.albumAuthor.setText(subTopAlbum.getAuthor() != null ? subTopAlbum.getAuthor() : "");
        holder.albumName.setText(subTopAlbum.getName() != null ? subTopAlbum.getName() : "");
        // Glide is tied to the context given at construction, not to the row's view.
        Glide.with(context)
                .load(subTopAlbum.getImage())
                .into(holder.albumImage);
    }

    @Override
    public int getItemCount() {
        return mData.getData().size();
    }

    public class YTTopAlbumVH extends RecyclerView.ViewHolder{

        private ImageView albumImage;
        private TextView albumName,albumAuthor;
        private View rootView;

        public YTTopAlbumVH(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.icon);
            albumName = itemView.findViewById(R.id.album_name);
            albumAuthor = itemView.findViewById(R.id.author);

            rootView = itemView.findViewById(R.id.item_root);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iTopAlbumListener != null){
                        // The position is read at click time, so the entry matches the row's
                        // current place in the data list.
                        iTopAlbumListener.onItemClick(mData.getData().get(getAdapterPosition()));
                    }
                }
            });

        }
    }

    /**
     * Callback that receives the SubTopAlbum of the tapped row.
     */
    public interface ITopAlbumListener{
        void onItemClick(TopAlbum.SubTopAlbum subTopAlbum);
    }

}
