/*
 * Shows match entries in a RecyclerView, each row with an image, a name and a date, and passes row
 * taps to an optional listener. setContent installs the list together with the base that every
 * image path is appended to. The inner ViewHolder1 reads that base straight from its adapter, so
 * the two values must be set together. ButterKnife looks up each holder's views once, and bindView
 * fills them on every bind.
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
import com.alsara.rocks.models.MatchDetails;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder1> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<MatchDetails> matchDetailsList;
    private String imgUrl;
    /**
     * Captured when a row is bound, not when it is clicked. setItemClickListener does not refresh,
     * so a new listener reaches rows that are already visible only after they are rebound.
     */
    private OnRecycleItemClickListener<MatchDetails> itemClickListener;

    public GalleryAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder1(context, layoutInflater.inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        // The position indexes matchDetailsList directly; getItemCount keeps it in range and
        // reports 0 while the list is null.
        holder.bindView(matchDetailsList.get(position), itemClickListener);
    }

    @Override
    public int getItemCount() {
        return matchDetailsList == null ? 0 : matchDetailsList.size();
    }

    /**
     * imgUrl is a plain prefix: an item whose getImg() is "42.jpg" loads imgUrl + "42.jpg", so any
     * separator must already be in one of the two parts.
     */
    public void setContent(List<MatchDetails> matchDetailsList, String imgUrl) {
        this.matchDetailsList = matchDetailsList;
        this.imgUrl = imgUrl;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnRecycleItemClickListener<MatchDetails> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A non-static inner class, so bindView can read the adapter's current imgUrl field.
     */
    protected class ViewHolder1 extends RecyclerView.ViewHolder {

        @Bind(R.id.ivGallery)
        ImageView ivGallery;
        @Bind(R.id.labelName)
        TextView labelName;
        @Bind(R.id.labelDate)
        TextView labelDate;
        private Context context;

        public ViewHolder1(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Update the UI views with content in matchDetails item
         *
         * @param matchDetails
         */
        public void bindView(final MatchDetails matchDetails, final OnRecycleItemClickListener<MatchDetails> itemClickListener) {
            Picasso.with(context).load(imgUrl + matchDetails.getImg()).into(ivGallery);
            labelName.setText(matchDetails.getName());
            labelDate.setText(matchDetails.getDt());

            // A new handler is set on every bind, so a recycled row never reports the item it
            // showed before. The null check lets rows work with no listener installed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClicked(itemView, matchDetails);
                    }
                }
            });

        }
    }
}
