/*
 * Shows one match's commentary in a list that loads page by page from a remote endpoint.
 * onCreateView reads the match id from the fragment arguments. Each fetch sends a GET for
 * currentPage on the app's shared Volley queue and tags it with the fragment, so onDetach can
 * cancel it. A page 1 answer replaces the adapter's rows and later pages are appended; the scroll
 * listener moves currentPage forward and pull-to-refresh resets it to 1. The fragment never starts
 * the first fetch itself: loadCommentary does that, and only until an answer has arrived.
 */
package com.alsara.rocks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alsara.rocks.R;
import com.alsara.rocks.adapter.CommentaryAdapter;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.dataapi.CommentaryApi;
import com.alsara.rocks.utils.EndlessScrollListener;
import com.alsara.rocks.volley.CustomStringRequest;

import java.util.HashMap;

/**
 * Fragment to show the short commentary of game.
 */

public class FragmentShortCommentary extends Fragment {

    /**
     * Built in onAttach, so it exists before onCreateView binds it to the list. It keeps its rows
     * if the view is rebuilt while the fragment stays attached.
     */
    private CommentaryAdapter adapterCommentary = null;
    private String matchid = null;
    /**
     * 1-based page number sent as fileno. The response listener reads it both to drop stale
     * answers and to choose between replacing and appending.
     */
    private int currentPage = 1;
    /**
     * Set true as soon as any answer arrives, even one that then fails to parse. The error
     * listener never sets it, so after a failed request a later loadCommentary call tries again.
     */
    private boolean commentaryLoaded = false;

    private SwipeRefreshLayout refreshView = null;
    private ListView listCommentary = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Create the adapter
        adapterCommentary = new CommentaryAdapter(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_short_commentary, container, false);

        // Get the match id passed as argument
        matchid = getArguments().getString("MATCH_ID_TAG");

        refreshView = (SwipeRefreshLayout) root.findViewById(R.id.refreshView);
        // Only the response and error listeners turn the spinner off, and nothing in view creation
        // starts a fetch. The spinner stays on until loadCommentary or a pull starts a request and
        // that request finishes.
        refreshView.setRefreshing(true);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 before the fetch makes the URL ask for the first page. It
                // also makes the answer replace the rows instead of being appended, and lets
                // earlier in-flight pages fail the stale check.
                currentPage = 1;
                adapterCommentary.setBallEntityList(null);
                fetchDataFromServer();
            }
        });

        // A rebuilt view starts again from page 1 and not loaded, so the next loadCommentary call
        // fetches again.
        currentPage = 1;
        commentaryLoaded = false;
        listCommentary = (ListView)root.findViewById(R.id.listCommentary);
        listCommentary.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // Load more items here
                currentPage++;
                // currentPage is advanced first, so the URL asks for the next page and the stale
                // check in onResponse compares against that new number.
                fetchDataFromServer();

                return true;
            }
        });
        listCommentary.setAdapter(adapterCommentary);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops what is still loading, so no answer reaches this fragment once it is detached.
        MyApplication.getRequestQueue(getContext()).cancelAll(this);
    }

    /**
     * Builds the request for currentPage and matchid and sends it on the app's Volley queue.
     * Nothing happens when matchid is null or empty.
     */
    private void fetchDataFromServer() {
        if(matchid != null && !matchid.equalsIgnoreCase("")) {
            // The page asked for; an answer that comes after a refresh has moved currentPage on
            // is dropped, so it neither replaces nor joins the rows of the new first page.
            final int requestedPage = currentPage;
            // Logs the same URL that is requested below, built from currentPage and matchid.
            Log.d(getResources().getString(R.string.app_name), "http://sng2.mapps.cricbuzz.com/cbzandroid/2.0/fullComm.php?fileno=" + currentPage + "&matchPath=" + matchid);

            CustomStringRequest customStringRequest =
                    new CustomStringRequest(Request.Method.GET,
                    "http://sng2.mapps.cricbuzz.com/cbzandroid/2.0/fullComm.php?fileno=" + currentPage + "&matchPath=" + matchid,
                    new HashMap<String, String>(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(getResources().getString(R.string.app_name), response);
                            if(requestedPage != currentPage) {
                                return;
                            }

                            // Parsing fails here when the body does not fit CommentaryApi. The
                            // exception is caught below, so a bad page leaves the current rows in
                            // place.
                            Gson gson = new GsonBuilder().create();

                            try {
                                // Commentary loaded
                                commentaryLoaded = true;

                                // Parse the commentary object
                                CommentaryApi commentaryApi =
                                        gson.fromJson(response, CommentaryApi.class);

                                // Is it the first page of data??
                                if(currentPage == 1) {
                                    adapterCommentary.setBallEntityList(commentaryApi.getCommlines());
                                } else {
                                    // A later page is appended only when it has at least one line;
                                    // a null or empty page leaves the list as it is. Page 1 above
                                    // replaces the rows even when its list is null.
                                    if(currentPage != 1 && commentaryApi.getCommlines() != null && commentaryApi.getCommlines().size() != 0) {
                                        adapterCommentary.addBallEntityList(commentaryApi.getCommlines());
                                    }
                                }

                            } catch (Exception ex) {
                                // The exception is only printed; the finally block still stops the
                                // spinner.
                                ex.printStackTrace();
                            } finally {
                                // Stop the refresh Icon
                                refreshView.setRefreshing(false);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(getResources().getString(R.string.app_name), error.toString());
                            // Stop the refresh Icon
                            refreshView.setRefreshing(false);
                        }
            });

            // Add to request queue
            customStringRequest.setTag(this);
            // The tag set just above is the one that onDetach passes to cancelAll.
            RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
            // Volley's DefaultRetryPolicy: a 3000 ms timeout and at most one retry. With
            // multiplier 1 the timeout grows by 3000 × 1, so the retry waits up to 6000 ms.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(3000, 1, 1f);
            customStringRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(customStringRequest);
        }
    }

    /**
     * Entry point for the first load. Repeat calls do nothing once an answer has arrived since the
     * view was created, so no page is fetched twice this way.
     */
    public void loadCommentary() {
        // Read the commentary
        if(!commentaryLoaded) {
            fetchDataFromServer();
        }
    }
}
