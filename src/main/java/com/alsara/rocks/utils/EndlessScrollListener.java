package com.alsara.rocks.utils;

import android.widget.AbsListView;

/**
 * Asks for the next page once each time the list is scrolled near its end. After a request it
 * waits until the list has grown before it can ask again; a list that shrinks (was cleared) starts
 * over from the first page.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * How many items may still be below the visible ones when the next page is asked for.
     */
    private int visibleThreshold = 5;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    /**
     * Loads the given page. Returns true if more data is being loaded, false if there is no more.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1;
            previousTotalItemCount = totalItemCount;
            // An empty list waits for its first page, which is loaded elsewhere.
            loading = totalItemCount == 0;
        }

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            currentPage++;
            loading = onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
