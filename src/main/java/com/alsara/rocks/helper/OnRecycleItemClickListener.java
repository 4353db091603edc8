package com.alsara.rocks.helper;

import android.view.View;

/**
 * Listener will be associated with item in a recycleview
 */

public interface OnRecycleItemClickListener<T> {
    /**
     * Called with the clicked view and the data item bound to it.
     */
    public void onItemClicked(View view, T entity);
}
