/*
 * Shows the sub-categories of one Category as rows of names and reports a tapped sub-category to a
 * listener. Binding, counting and click lookups all read mCategory.getData() each time, so the
 * adapter reflects whatever list the Category holds at that moment. The listener can be passed to
 * the constructor or replaced later through setListener. The click handler reads the field at tap
 * time, so a replacement also takes effect on rows already created.
 */
package com.zallalor.timber.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalor.timber.R;
import com.zallalor.timber.models.Category;

public class YoutubeCategoryAdapter extends RecyclerView.Adapter<YoutubeCategoryAdapter.YouTubeCategoryVH> {

    private Context context;
    private Category mCategory;
    private IYouTubeItemClick mListener;

    public YoutubeCategoryAdapter(Context context, Category mCategory, IYouTubeItemClick mListener) {
        this.context = context;
        this.mCategory = mCategory;
        this.mListener = mListener;
    }

    @Override
    public YouTubeCategoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_category, parent, false);
        return new YouTubeCategoryVH(view);
    }

    @Override
    public void onBindViewHolder(YouTubeCategoryVH holder, int position) {
        Category.SubCategory subCategory = mCategory.getData().get(position);
        // A null name is shown as empty text instead of being passed to setText.
        holder.categoryName.setText(subCategory.getName() != null ? subCategory.getName() : "");
    }

    @Override
    public int getItemCount() {
        return mCategory.getData().size();
    }

    /**
     * Passing null turns off click reporting, since the click handler checks for null before
     * calling.
     */
    public void setListener(IYouTubeItemClick mListener) {
        this.mListener = mListener;
    }

    public class YouTubeCategoryVH extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private View rootView;

        public YouTubeCategoryVH(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            rootView = itemView.findViewById(R.id.item_root);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read at click time, so it maps the tap onto the current
                        // data list.
                        mListener.onCategoryItemClick(mCategory.getData().get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Callback that receives the SubCategory of the tapped row.
     */
    public interface IYouTubeItemClick {
        void onCategoryItemClick(Category.SubCategory subCategory);
    }
}
