/*
 * Shows the players of both teams of one match in a list. The match path comes from the fragment
 * arguments, and a fetch starts only from a swipe or from loadPlayerList. A fetch requests the
 * scorecard JSON through the shared Volley queue and parses it with Gson. It then builds one list
 * per team: the team's full name, then the squad's players. Both lists go to the adapter created
 * in onAttach. After one successful parse, loadPlayerList stops refetching, and onDetach cancels
 * requests still tagged with this fragment.
 */
package com.alsara.rocks.fragments;

import android.content.Context;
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
import com.alsara.rocks.R;
import com.alsara.rocks.adapter.PlayingXlAdapter;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.dataapi.ScoreboardApi;
import com.alsara.rocks.volley.CustomStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentPlayingXl extends Fragment {
    /**
     * Joined directly between the base address and "scorecard.json" with nothing added in between.
     */
    private String datapath = null;
    PlayingXlAdapter adapterPlayingXl;
    private SwipeRefreshLayout refreshView;
    private RecyclerView listPlayer;
    /**
     * Set only after a response parses into both team lists; loadPlayerList checks it, while a
     * swipe refetches regardless.
     */
    private boolean playerListLoaded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach, so it exists before onCreateView hands it to the list and before any
        // response fills it.
        adapterPlayingXl = new PlayingXlAdapter(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_xl, container, false);
        // The fragment must be created with an arguments Bundle holding this key.
        datapath = getArguments().getString("MATCH_DATAPATH_TAG");

        refreshView = (SwipeRefreshLayout) view.findViewById(R.id.refreshView);
        // The spinner stays on until a fetch ends in success, a parse failure or a network error.
        refreshView.setRefreshing(true);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchDataFromServer();
            }
        });

        listPlayer = (RecyclerView) view.findViewById(R.id.listPlayer);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        listPlayer.setLayoutManager(layoutManager);
        listPlayer.setAdapter(adapterPlayingXl);

        return view;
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


    private void fetchDataFromServer() {
        // A null or empty path sends no request, so the spinner set in onCreateView keeps running.
        if (datapath != null && !datapath.equalsIgnoreCase("")) {

            CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.GET, "http://sng.mapps.cricbuzz.com/cbzandroid/3.0/match/" + datapath + "scorecard.json",
                    new HashMap(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(getResources().getString(R.string.app_name), "http://sng.mapps.cricbuzz.com/cbzandroid/3.0/match/" + datapath + "scorecard.json");
                    Log.d(getResources().getString(R.string.app_name), response);
                    Gson gson = new GsonBuilder().create();
                    try {
                        ScoreboardApi scoreboardApi = gson.fromJson(response, ScoreboardApi.class);
                        // Gson yields null for an empty body; returning here skips the update, and
                        // the finally block still stops the spinner.
                        if (scoreboardApi == null) {
                            return;
                        }
                        List<Object> itemListTeam1 = new ArrayList<>();
                        List<Object> itemListTeam2 = new ArrayList<>();

                        // Each list holds a String header followed by Player objects, so the
                        // adapter receives mixed item types.
                        addPlayerList(itemListTeam1, scoreboardApi.getTeam1(), scoreboardApi.getPlayers());
                        addPlayerList(itemListTeam2, scoreboardApi.getTeam2(), scoreboardApi.getPlayers());

                        adapterPlayingXl.setItemList(itemListTeam1, itemListTeam2);
                        playerListLoaded = true;
                    } catch (Exception ex) {
                        // A failed parse keeps the lists already shown and leaves playerListLoaded
                        // false, so the next loadPlayerList call tries again.
                        ex.printStackTrace();
                    } finally {
                        refreshView.setRefreshing(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Log.e(getResources().getString(R.string.app_name), volleyError.toString());
                    refreshView.setRefreshing(false);
                }
            });

            // The tag matches the cancelAll call in onDetach.
            customStringRequest.setTag(this);
            RequestQueue queue = MyApplication.getRequestQueue(getContext());
            // 3000 ms timeout and one retry; the backoff multiplier 1.0 keeps the retry's timeout
            // at 3000 ms as well.
            RetryPolicy policy = new DefaultRetryPolicy(3000, 1,
                    1.0f);
            customStringRequest.setRetryPolicy(policy);
            queue.add(customStringRequest);
        }
    }

    /**
     * Players are added in squad order, not in the order of the player list, and ids are compared
     * ignoring case. Example: squad ["12", "7"] with players 7 and 12 gives [name, player 12,
     * player 7]. A squad id with no matching player adds nothing.
     */
    private void addPlayerList(List<Object> itemListTeam, ScoreboardApi.Team team, List<ScoreboardApi.Player> playerList) {
        itemListTeam.add(team.getFName());
        List<String> squadList = team.getSquad();
        for (String playerSquadId : squadList) {
            for (ScoreboardApi.Player player : playerList) {
                if (playerSquadId.equalsIgnoreCase(player.getId())) {
                    itemListTeam.add(player);
                }
            }
        }
    }

    /**
     * Callable before or after the view exists; it fetches only until the first successful load.
     */
    public void loadPlayerList() {
        if (!playerListLoaded) {
            fetchDataFromServer();
        }
    }
}
