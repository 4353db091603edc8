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
import com.alsara.rocks.dataapi.StreamingApi;
import com.alsara.rocks.helper.OnRecycleItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists stream entries with a title, description and image. It hides blankText while there is
 * content.
 */
public class StreamingAdapter extends RecyclerView.Adapter<StreamingAdapter.ViewHolder> {
    TextView blankText;

    private Context context;
    private LayoutInflater inflater;
    private List<StreamingApi.Streaming> contents;
    private OnRecycleItemClickListener<StreamingApi.Streaming> itemClickListener;

    public StreamingAdapter(Context context, final TextView blankText) {
        this.context = context;
        this.blankText = blankText;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflater.inflate(R.layout.item_streaming, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(contents.get(position), itemClickListener);
    }

    @Override
    public int getItemCount() {
        // blankText shows while there is nothing to list, also when the list becomes empty again.
        if (this.contents == null || this.contents.size() == 0) {
            blankText.setVisibility(View.VISIBLE);
            return 0;
        }
        // Changing visibility inside getItemCount runs every time RecyclerView asks for the count,
        // not just when data changes.
        blankText.setVisibility(View.GONE);
        return contents.size();
    }

    public void setContents(List<StreamingApi.Streaming> contents) {
        this.contents = contents;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnRecycleItemClickListener<StreamingApi.Streaming> itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Rebinds every row so each item's click handler captures the new listener.
        notifyDataSetChanged();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        @Bind(R.id.tvStreamingTitle) TextView tvStreamingTitle;
        @Bind(R.id.tvStreamingDesc) TextView tvStreamingDesc;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        public void bindView(final StreamingApi.Streaming streaming, final OnRecycleItemClickListener<StreamingApi.Streaming> itemClickListener) {
            tvStreamingTitle.setText(streaming.getTitle());
            tvStreamingDesc.setText(streaming.getDescription());
            // The image view is looked up on each bind instead of being bound with ButterKnife. An
            // empty URL loads null, for which Picasso cancels the row's earlier load and clears the
            // image, so a recycled row shows no picture.
            ImageView contentImage = (ImageView) itemView.findViewById(R.id.contentImage);
            // getImage must not be null, or the equals call throws.
            Picasso.with(context).load(streaming.getImage().equals("") ? null : streaming.getImage()).into(contentImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked when the click happens, so passing null just turns
                    // clicks off.
                    if (itemClickListener != null)
                        itemClickListener.onItemClicked(itemView, streaming);
                }
            });
        }
    }
}
