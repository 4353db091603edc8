/*
 * Lists images with captions in a RecyclerView, loading each picture from a base address plus the
 * item's relative path. setContent supplies the list and the base together and refreshes the view;
 * until it runs, the adapter reports no rows. Rows have no tap handling: onBindViewHolder passes
 * no listener and bindView sets none.
 */
package com.alsara.rocks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alsara.rocks.R;
import com.alsara.rocks.helper.OnRecycleItemClickListener;
import com.alsara.rocks.models.ImageDetails;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryEventAdapter extends RecyclerView.Adapter<GalleryEventAdapter.ViewHolder1> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<ImageDetails> imageDetailsList;
    /**
     * Joined by plain concatenation with each ImageDetails.getUrl() and read by the inner
     * ViewHolder1 at bind time, so setContent's refresh is what brings a new base to visible rows.
     */
    private String baseUrl;

    public GalleryEventAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder1(context, layoutInflater.inflate(R.layout.item_gallery_event, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        holder.bindView(imageDetailsList.get(position), null);
    }

    @Override
    public int getItemCount() {
        return imageDetailsList == null ? 0 : imageDetailsList.size();
    }

    public void setContent(List<ImageDetails> imageDetailsList, String baseUrl) {
        this.imageDetailsList = imageDetailsList;
        this.baseUrl = baseUrl;
        notifyDataSetChanged();
    }


    protected class ViewHolder1 extends RecyclerView.ViewHolder {

        @Bind(R.id.ivEvent)
        ImageView ivEvent;
        @Bind(R.id.labelCap)
        TextView labelCap;
        protected Context context;

        public ViewHolder1(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Update the UI views with content in item
         */
        public void bindView(final ImageDetails item, final OnRecycleItemClickListener<ImageDetails> itemClickListener) {
            // Picasso loads asynchronously and replaces any pending request aimed at the same
            // ImageView, so a recycled row ends up with the current item's image.
            Picasso.with(context).load(baseUrl + item.getUrl()).into(ivEvent);
            labelCap.setText(item.getCap());
        }
    }
}
