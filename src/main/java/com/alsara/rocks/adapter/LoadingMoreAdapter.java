/*
 * Base class for RecyclerView adapters that show a loader row with a progress bar after their
 * items. Subclasses create, bind and identify item holders through three abstract hooks. This
 * class owns the item list, reports one extra position at the end and routes that last position to
 * the loader layout. setItemList replaces the items, and addItemList and addItem append to them,
 * each refreshing the whole view. showLoading only records whether the progress bar should show.
 */
package com.alsara.rocks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsara.rocks.R;

import java.util.ArrayList;
import java.util.List;

/**
 * In this adapter class, we handle load more message to show loading progress
 * while the items are loading.
 */
public abstract class LoadingMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int VIEWTYPE_ITEM = 1;
    public final int VIEWTYPE_LOADER = 2;
    public final int VIEWTYPE_AD = 3;
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> itemList;
    protected int layoutId;
    /**
     * Read only when the loader row is bound. showLoading does not refresh, so a change appears
     * when that row is next bound.
     */
    protected boolean showLoader = true;


    public LoadingMoreAdapter(Context context, int layoutId) {
        if (context == null)
            throw new IllegalArgumentException("Context couldn't be null");

        this.context = context;
        this.layoutId = layoutId;
        layoutInflater = LayoutInflater.from(context);
        itemList = new ArrayList<>();
    }

    public abstract RecyclerView.ViewHolder getYourItemViewHolder(ViewGroup parent);

    public abstract void bindYourViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract long getYourItemId(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEWTYPE_LOADER) {
            View view = layoutInflater.inflate(R.layout.loading_more, parent, false);
            viewHolder = new LoaderViewHolder(view);
        } else if (viewType == VIEWTYPE_ITEM) {
            viewHolder = getYourItemViewHolder(parent);
        } else {
            throw new IllegalArgumentException("Invalid ViewType: " + viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoaderViewHolder) {
            LoaderViewHolder viewHolder = (LoaderViewHolder) holder;
            if (showLoader) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
            }
        } else {
            // Positions reaching here run from 0 to itemList.size() - 1, so subclasses can index
            // itemList directly.
            bindYourViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows at all, not even the loader. For example, 3 items
        // give a count of 4.
        if (itemList == null || itemList.size() == 0) {
            return 0;
        }
        return itemList.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Only the last position is the loader: with 3 items, positions 0 to 2 go to getYourItemId
        // and position 3 gets -1. The position == 0 test never changes the outcome, because the
        // count is either 0 or at least 2.
        if (position == 0 || position != getItemCount() - 1) {
            return getYourItemId(position);
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Same split as getItemId: with 3 items, positions 0 to 2 are VIEWTYPE_ITEM and position 3
        // is VIEWTYPE_LOADER.
        if (position == 0 || position != getItemCount() - 1) {
            return VIEWTYPE_ITEM;
        }
        return VIEWTYPE_LOADER;
    }

    public void showLoading(boolean showLoader) {
        this.showLoader = showLoader;
    }

    /**
     * Held by reference. A null list shows no rows, but addItemList and addItem then fail. Both
     * append to this same object, so it must accept additions.
     */
    public void setItemList(List<T> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(List<T> itemList) {
        // Logs only the number of incoming entries; a null argument fails here before anything is
        // added.
        Log.i("TAG", "" + itemList.size());
        this.itemList.addAll(itemList);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        itemList.add(item);
        // Refreshes everything rather than one insertion, so the loader row is rebound too and
        // picks up the current showLoader value.
        notifyDataSetChanged();
    }


}
