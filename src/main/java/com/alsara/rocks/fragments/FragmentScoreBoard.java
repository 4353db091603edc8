/*
 * Shows one match's scorecard one innings at a time. onViewCreated starts a scorecard JSON fetch
 * through the shared Volley queue. The Gson result is kept in scoreboardApi for the innings
 * buttons and for getPlayer. The header's innings count decides which of the four innings buttons
 * appear and selects the latest innings first. setInningsInfo fills the score, extras and
 * yet-to-bat labels and rebuilds the batting, bowling and fall-of-wickets rows. A swipe while
 * scrolled to the top refetches, and onDetach cancels requests tagged with this fragment.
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
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alsara.rocks.R;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.dataapi.ScoreboardApi;
import com.alsara.rocks.volley.CustomStringRequest;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FragmentScoreBoard extends Fragment {

    /**
     * Reverse innings order: index 0 is the fourth innings and index 3 the first. btnSelected and
     * the visibility loop both index the buttons in this order.
     */
    private final int[] BUTTON_ID = {
            R.id.btn4, R.id.btn3, R.id.btn2, R.id.btn1
    };

    private TextView labelMatchResult;

    private boolean firstTimeLoaded = true;
    private String datapath = null;
    private TextView labelTeamScore;
    private Button[] btn;
    private LinearLayout bodyBatting;
    private TextView labelExtras;
    private TextView labelYetToBat;
    private LinearLayout bodyBowling;
    private LinearLayout bodyFallOfWickets;
    /**
     * Last parsed response, shared by the click listener and getPlayer. Each response replaces it,
     * and an empty body sets it to null.
     */
    private ScoreboardApi scoreboardApi;
    private ScrollView scrollView;
    private SwipeRefreshLayout refreshView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ScoreboardApi.SingleInnings singleInningsTemp = null;
            // 5 lies outside the four button indices, so btnSelected clears every selection when
            // the tapped innings is missing. setInningsInfo then returns without changing the
            // shown innings.
            int inningsNumber = 5;
            switch (view.getId()) {
                case R.id.btn4:
                    // The null checks let a tap arriving before any response do nothing.
                    singleInningsTemp = scoreboardApi == null ? null :(scoreboardApi.getInnings()== null ? null : scoreboardApi.getInnings().getFour());
                    // btn4 maps to index 0, btn3 to 1, btn2 to 2 and btn1 to 3, matching
                    // BUTTON_ID.
                    inningsNumber = singleInningsTemp == null ? 5 : 0;
                    break;
                case R.id.btn3:
                    singleInningsTemp = scoreboardApi == null ? null :(scoreboardApi.getInnings()== null ? null : scoreboardApi.getInnings().getThird());
                    inningsNumber = singleInningsTemp == null ? 5 : 1;
                    break;
                case R.id.btn2:
                    singleInningsTemp = scoreboardApi == null ? null :(scoreboardApi.getInnings()== null ? null : scoreboardApi.getInnings().getTwo());
                    inningsNumber = singleInningsTemp == null ? 5 : 2;
                    break;
                case R.id.btn1:
                    singleInningsTemp = scoreboardApi == null ? null :(scoreboardApi.getInnings()== null ? null : scoreboardApi.getInnings().getOne());
                    inningsNumber = singleInningsTemp == null ? 5 : 3;
                    break;
            }
            btnSelected(inningsNumber);
            setInningsInfo(singleInningsTemp);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_board, container, false);
        firstTimeLoaded = true;
        // The fragment must be created with an arguments Bundle holding this key.
        datapath = getArguments().getString("MATCH_DATAPATH_TAG");

        refreshView = (SwipeRefreshLayout) view.findViewById(R.id.refreshView);
        // The spinner stays on until the first fetch ends in success, a parse failure or a network
        // error.
        refreshView.setRefreshing(true);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchDataFromServer();
            }
        });

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // The swipe is enabled only at scroll position 0. Otherwise a downward drag inside the
        // ScrollView would also start a refresh.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY(); // For ScrollView
                if(scrollY == 0) {
                    refreshView.setEnabled(true);
                } else {
                    refreshView.setEnabled(false);
                }
            }
        });

        labelMatchResult = (TextView) view.findViewById(R.id.labelMatchResult);
        labelTeamScore = (TextView) view.findViewById(R.id.labelTeamScore);

        btn = new Button[BUTTON_ID.length];
        for (int x = 0; x < BUTTON_ID.length; x++) {
            btn[x] = (Button) view.findViewById(BUTTON_ID[x]);
            btn[x].setOnClickListener(clickListener);
            // All buttons start hidden until a response tells how many innings exist.
            btn[x].setVisibility(View.GONE);
        }

        bodyBatting = (LinearLayout) view.findViewById(R.id.bodyBatting);
        labelExtras = (TextView) view.findViewById(R.id.labelExtras);
        labelYetToBat = (TextView) view.findViewById(R.id.labelYetToBat);

        bodyBowling = (LinearLayout) view.findViewById(R.id.bodyBowling);
        bodyFallOfWickets = (LinearLayout) view.findViewById(R.id.bodyFallOfWickets);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts only here, after every view field is bound, because the response
        // handler writes to those views.
        fetchDataFromServer();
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

                        // Assigned before the null check, so an empty body leaves the field null;
                        // the click listener's null checks cover that.
                        scoreboardApi = gson.fromJson(response, ScoreboardApi.class);
                        if (scoreboardApi == null) {
                            return;
                        }
                        ScoreboardApi.Header header = scoreboardApi.getHeader();

                        if (scoreboardApi != null && scoreboardApi.getHeader() != null) {
                            labelMatchResult.setText(scoreboardApi.getHeader().getStatus());
                        }

                        // The count of innings decides the first visible index. Example: noOfIngs
                        // "3" gives 4 - 3 = 1, so indices 1 to 3 (btn3, btn2, btn1) are shown.
                        // With no header the start index is 4, which shows none.
                        int numberOfButtonHide = header == null ? 4 : (BUTTON_ID.length - Integer.parseInt(header.getNoOfIngs()));
                        Log.d(getResources().getString(R.string.app_name), header.getNoOfIngs());
                        for (int x = numberOfButtonHide; x < BUTTON_ID.length; x++) {
                            btn[x].setVisibility(View.VISIBLE);
                        }

                        // The latest innings is shown first. Any count other than 2, 3 or 4 falls
                        // to the first innings, and a non-numeric count throws
                        // NumberFormatException into the catch below.
                        int numberOfInnings = Integer.valueOf(header.getNoOfIngs());
                        if (numberOfInnings == 4) {
                            btnSelected(0);
                            setInningsInfo(scoreboardApi.getInnings().getFour());
                        } else if (numberOfInnings == 3) {
                            btnSelected(1);
                            setInningsInfo(scoreboardApi.getInnings().getThird());
                        } else if (numberOfInnings == 2) {
                            btnSelected(2);
                            setInningsInfo(scoreboardApi.getInnings().getTwo());
                        } else {
                            Log.d(getResources().getString(R.string.app_name), "1st innings data");
                            btnSelected(3);
                            setInningsInfo(scoreboardApi.getInnings().getOne());
                        }

                    } catch (Exception ex) {
                        // A failure keeps whatever the views showed before; the finally block
                        // still stops the spinner.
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

            customStringRequest.setTag(this);
            RequestQueue queue = MyApplication.getRequestQueue(getContext());
            // 3000 ms timeout and one retry; the multiplier 1.0 keeps the retry's timeout at 3000
            // ms.
            RetryPolicy policy = new DefaultRetryPolicy(3000, 1,
                    1.0f);
            customStringRequest.setRetryPolicy(policy);
            queue.add(customStringRequest);
        }
    }

    /**
     * A null innings leaves everything on screen as it was.
     */
    private void setInningsInfo(ScoreboardApi.SingleInnings singleInningsTemp) {
        if(singleInningsTemp == null) {
            return;
        }
        // The extras and yet-to-bat labels are cleared first, so an innings without those values
        // shows none of the previous innings' text.
        labelExtras.setText("");
        labelYetToBat.setText("");
        if(singleInningsTemp.getExtras() != null) {
            try {
                labelExtras.setText("Extras("+singleInningsTemp.getExtras().getTotal()+"): b - "
                        + singleInningsTemp.getExtras().getByes()+", w - "
                        + singleInningsTemp.getExtras().getWideBalls()+", nb - "
                        + singleInningsTemp.getExtras().getNoBalls()+", lb - "
                        + singleInningsTemp.getExtras().getLegByes());
            }catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        if(singleInningsTemp.getNextbatsman() != null) {
            try {
                labelYetToBat.setText("Yet to Bat: "+singleInningsTemp.getNextbatsman());
            }catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }

        // Old rows are removed first, so switching innings replaces the batting rows instead of
        // stacking them.
        bodyBatting.removeAllViews();

        try {
            // The leading "" forces string concatenation, and null parts print as "null". Example:
            // team "A", 245 runs, 6 wickets, 50 overs gives "A 245/6 ( 50 ovs)".
            labelTeamScore.setText(""+singleInningsTemp.getBattingteam() + " "
                    + singleInningsTemp.getRuns() + "/" +
                    singleInningsTemp.getWickets() + " ( "
                    + singleInningsTemp.getOvers() + " ovs)");
        }catch (NullPointerException ex) {
            ex.printStackTrace();
        }


        // An innings with no batsmen list yet shows no batting rows.
        List<ScoreboardApi.SingleInnings.BatsmenEntity> batsmenEntities =  singleInningsTemp.getBatsmen() == null
                ? Collections.<ScoreboardApi.SingleInnings.BatsmenEntity>emptyList() : singleInningsTemp.getBatsmen();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for(ScoreboardApi.SingleInnings.BatsmenEntity batsmenEntity : batsmenEntities) {

            // Inflated against bodyBatting for its layout params but not attached, so the row is
            // added only once, after it is filled.
            View customLayout = inflater.inflate(R.layout.item_batting_player,bodyBatting,false);
            TextView labelPlayerName = (TextView) customLayout.findViewById(R.id.labelPlayerName);
            TextView labelRun  = (TextView) customLayout.findViewById(R.id.labelRun);
            TextView labelBall  = (TextView) customLayout.findViewById(R.id.labelBall);
            TextView label4s  = (TextView) customLayout.findViewById(R.id.label4s);
            TextView label6s  = (TextView) customLayout.findViewById(R.id.label6s);
            TextView labelPlayerStatus  = (TextView) customLayout.findViewById(R.id.labelPlayerStatus);
            ImageView ivPlayer = (ImageView) customLayout.findViewById(R.id.ivPlayer);

            // The batsman id is parsed to an int for getPlayer; a non-numeric id throws
            // NumberFormatException.
            ScoreboardApi.Player  player = getPlayer(Integer.valueOf(batsmenEntity.getBatsmanId()));
            // An id not in the player list shows a blank name and loads no photo.
            labelPlayerName.setText(player == null ? "" : player.getName());

            labelRun.setText(batsmenEntity.getRun());
            labelBall.setText(batsmenEntity.getBall());
            label4s.setText(batsmenEntity.getFour());
            label6s.setText(batsmenEntity.getSix());
            labelPlayerStatus.setText(batsmenEntity.getOutdescription());

            if (player != null) {
                // Picasso loads the photo, keyed by player id, into the row's image in the
                // background.
                Picasso.with(getContext())
                        .load("http://i.cricketcb.com/stats/img/faceImages/"+player.getId()+".jpg")
                        .into(ivPlayer);
            }

            bodyBatting.addView(customLayout);
        }


        // Bowling and fall-of-wickets sections are rebuilt for the same innings, after the batting
        // rows.
        setBodyBowling(singleInningsTemp.getBowlers());
        setBodyFallOfWickets(singleInningsTemp.getFow());
    }
    private void setBodyBowling(List<ScoreboardApi.SingleInnings.BowlersEntity> bowlersEntityList) {

        // Cleared before the empty check, so an innings with no bowlers shows none of the previous
        // innings' rows.
        bodyBowling.removeAllViews();


        if(bowlersEntityList == null || bowlersEntityList.size() == 0)
            return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for(ScoreboardApi.SingleInnings.BowlersEntity bowlersEntity : bowlersEntityList) {

            View customLayout = inflater.inflate(R.layout.item_bowling_player,bodyBowling,false);
            TextView labelPlayerName = (TextView) customLayout.findViewById(R.id.labelPlayerName);
            TextView labelOver  = (TextView) customLayout.findViewById(R.id.labelOver);
            TextView labelMaiden  = (TextView) customLayout.findViewById(R.id.labelMaiden);
            TextView labelRun  = (TextView) customLayout.findViewById(R.id.labelRun);
            TextView labelWicket  = (TextView) customLayout.findViewById(R.id.labelWicket);
            TextView labelWideBall  = (TextView) customLayout.findViewById(R.id.labelWideBall);
            TextView labelNoBall  = (TextView) customLayout.findViewById(R.id.labelNoBall);
            ImageView ivPlayer = (ImageView) customLayout.findViewById(R.id.ivPlayer);

            // Same lookup as for batsmen: an unknown id gives a blank name and no photo.
            ScoreboardApi.Player player = getPlayer(Integer.valueOf(bowlersEntity.getBowlerId()));
            labelPlayerName.setText(player == null ? "" : player.getName());

            labelOver.setText(bowlersEntity.getOver());
            labelMaiden.setText(bowlersEntity.getMaiden());
            labelRun.setText(bowlersEntity.getRun());
            labelWicket.setText(bowlersEntity.getWicket());
            labelWideBall.setText(bowlersEntity.getWideball());
            labelNoBall.setText(bowlersEntity.getNoball());

            if (player != null) {
                Picasso.with(getContext())
                        .load("http://i.cricketcb.com/stats/img/faceImages/"+player.getId()+".jpg")
                        .into(ivPlayer);
            }

            bodyBowling.addView(customLayout);
        }
    }

    private void setBodyFallOfWickets(List<ScoreboardApi.SingleInnings.FowEntity> fowEntityList) {
        // Cleared before the empty check, so an innings with no fall of wickets shows none of the
        // previous innings' rows.
        bodyFallOfWickets.removeAllViews();
        if(fowEntityList == null || fowEntityList.size() == 0)
            return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for(ScoreboardApi.SingleInnings.FowEntity fowEntity : fowEntityList) {
            View customLayout = inflater.inflate(R.layout.item_fall_of_wickets,bodyFallOfWickets,false);
            TextView labelWicketNumber = (TextView) customLayout.findViewById(R.id.labelWicketNumber);
            TextView labelPlayerName  = (TextView) customLayout.findViewById(R.id.labelPlayerName);
            TextView labelOver  = (TextView) customLayout.findViewById(R.id.labelOver);

            ScoreboardApi.Player player  = getPlayer(Integer.valueOf(fowEntity.getOutBatsmanId()));
            labelPlayerName.setText(player == null ? "" : player.getName());
            // Wicket number and team score at its fall are joined, e.g. wicket 3 at 87 runs shows
            // "3-87".
            labelWicketNumber.setText(fowEntity.getWicketnbr() + "-" + fowEntity.getRun());
            labelOver.setText(fowEntity.getOvernbr());

            bodyFallOfWickets.addView(customLayout);
        }
    }

    /**
     * Linear search comparing ids as numbers, so "07" matches 7; the boxed Integer is unboxed for
     * ==, so values, not objects, are compared. It needs scoreboardApi to be set and returns the
     * first match, or null.
     */
    private ScoreboardApi.Player getPlayer(int id) {
        List<ScoreboardApi.Player> playerList = scoreboardApi.getPlayers();
        if (playerList != null) {
            Iterator<ScoreboardApi.Player> iterator = playerList.iterator();
            while (iterator.hasNext()) {
                ScoreboardApi.Player player = iterator.next();
                if (Integer.valueOf(player.getId()) == id) {
                    return player;
                }
            }
        }
        return null;
    }


    /**
     * Selects the button at this index and clears the others; an index outside 0 to 3, such as 5,
     * clears all. Example: 2 selects btn2.
     */
    private void btnSelected(int inningsNumber){
        Log.d(getResources().getString(R.string.app_name), String.valueOf(inningsNumber));
        for(int x = 0; x < BUTTON_ID.length; x++) {
            Log.d(getResources().getString(R.string.app_name), String.valueOf(x == inningsNumber));
            btn[x].setSelected(x == inningsNumber);
        }
    }
}
