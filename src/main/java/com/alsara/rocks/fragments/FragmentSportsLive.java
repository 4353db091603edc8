/*
 * Lists live matches fetched from the URL in the fragment's "url" argument and opens a details
 * screen when one is tapped. onViewCreated starts the first fetch and each pull-to-refresh repeats
 * it. The whole answer is parsed as a JSON array of CurrentMatch and replaces the adapter's list,
 * so there is no paging. Requests are tagged with the fragment and cancelled in onDetach.
 */
package com.alsara.rocks.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alsara.rocks.R;
import com.alsara.rocks.activity.MatchDetailsActivity;
import com.alsara.rocks.adapter.LiveMatchAdapter;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.helper.OnRecycleItemClickListener;
import com.alsara.rocks.models.CurrentMatch;
import com.alsara.rocks.volley.CustomStringRequest;

import java.util.HashMap;
import java.util.List;

/**
 * Fragment to show current cricket live games
 */

public class FragmentSportsLive extends Fragment {

    private SwipeRefreshLayout swipeContainer = null;
    private RecyclerView listCurrentMatches = null;
    private LiveMatchAdapter liveMatchAdapter = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sports_live, container, false);

        swipeContainer = (SwipeRefreshLayout) root.findViewById(R.id.swipeContainer);
        // The spinner starts on. The fetch started in onViewCreated turns it off in either its
        // response or its error listener.
        swipeContainer.setRefreshing(true);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refetches the whole list; there is no page state to reset.
                fetchDataFromServer();
            }
        });

        listCurrentMatches = (RecyclerView)root.findViewById(R.id.listCurrentMatches);
        // A new adapter is made for each view, so a rebuilt view shows no matches until its own
        // fetch answers.
        liveMatchAdapter = new LiveMatchAdapter(getContext());
        // itemClickListener is a field initializer and runs at construction, so it is already set
        // when this line runs.
        liveMatchAdapter.setItemClickListener(itemClickListener);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        listCurrentMatches.setLayoutManager(layoutManager);
        listCurrentMatches.setAdapter(liveMatchAdapter);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetch the live matches from server on creation
        fetchDataFromServer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops what is still loading, so no answer reaches this fragment once it is detached.
        MyApplication.getRequestQueue(getContext()).cancelAll(this);
    }

    private void fetchDataFromServer() {
        // The URL is read from the arguments on every fetch, so the fragment must be created with
        // a "url" argument.
        String API_URL = getArguments().getString("url");

        CustomStringRequest customStringRequest =
                new CustomStringRequest(Request.Method.GET,
                        API_URL,
                        new HashMap<String, String>(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(getResources().getString(R.string.app_name), response);

                                Gson gson = new GsonBuilder().create();

                                try {

                                    // The TypeToken carries the full generic type, which erasure
                                    // would otherwise lose, so Gson builds CurrentMatch elements
                                    // for the list.
                                    List<CurrentMatch> matchList =
                                            gson.fromJson(response, new TypeToken<List<CurrentMatch>>(){}.getType());

                                    // Validate the match list
                                    if(matchList != null) {
                                        liveMatchAdapter.setItemList(matchList);
                                    }

                                } catch (Exception ex) {
                                    // Malformed JSON is only printed; the old list stays and the
                                    // finally block still stops the spinner.
                                    ex.printStackTrace();
                                } finally {
                                    // Stop the refresh Icon
                                    swipeContainer.setRefreshing(false);
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(getResources().getString(R.string.app_name), error.toString());
                        swipeContainer.setRefreshing(false);
                    }
                });

        // Add to request queue
        customStringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
        // A 3000 ms timeout with one retry. With multiplier 1 the retry's timeout grows to 6000
        // ms.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(3000, 1, 1f);
        customStringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(customStringRequest);
    }

    /**
     * When user clicks an item in Live Match list.
     */
    private OnRecycleItemClickListener<CurrentMatch> itemClickListener = new OnRecycleItemClickListener<CurrentMatch>() {
        @Override
        public void onItemClicked(View view, CurrentMatch match) {
            // Logs with a fixed tag, not the app-name tag used by the fetch logs.
            Log.d("CRICKET", match.getDatapath() + ", " + match.getMatchId());

            // Start the match details activity
            Intent matchIntent = new Intent(getContext(), MatchDetailsActivity.class);
            // "MATCH_ID_TAG" is the same key string that FragmentShortCommentary reads from its
            // arguments.
            matchIntent.putExtra("MATCH_DATAPATH_TAG", match.getDatapath());
            matchIntent.putExtra("MATCH_ID_TAG", match.getMatchId());
            startActivity(matchIntent);
        }
    };
}
