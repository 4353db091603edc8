/*
 * Looks up the loading row's ProgressBar once, so an adapter can show or hide it when it binds the
 * row.
 */
package com.alsara.rocks.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.alsara.rocks.R;

/**
 * The footer row of LoadingMoreAdapter (layout loading_more).
 */
public class LoaderViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public LoaderViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
}
