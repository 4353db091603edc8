/*
 * Shows cricket rankings in a list, either for teams or for batsmen, bowlers and all-rounders, in
 * Test, ODI or T20 format. onCreate wires the views, starts an interstitial ad and fires two
 * Volley GET requests. Their Gson-parsed results are kept in teamRankingApi and playerRankingApi.
 * The chosen category is kept in spinnerPos and the chosen format in formate. Every spinner pick
 * or format-button click updates one of these fields and then calls setRankingData, which reads
 * both fields and the parsed responses to pick the list handed to the adapter.
 */
package com.alsara.rocks.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.alsara.rocks.R;
import com.alsara.rocks.adapter.RankingDataAdapter;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.dataapi.PlayerRankingApi;
import com.alsara.rocks.dataapi.TeamRankingApi;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;

import java.util.HashMap;

public class RankingActivity extends AppCompatActivity {

    private Context context;

    /**
     * Column headers; the spinner listener swaps their text between the team layout and the player
     * layout.
     */
    private TextView labelName, labelPoints, labelRating;

    private RecyclerView listRanking;
    private RankingDataAdapter rankingDataAdapter;

    // API
    private TeamRankingApi teamRankingApi;
    /**
     * Both stay null until their own request parses successfully, and setRankingData leaves the
     * list unchanged while the one it needs is still null.
     */
    private PlayerRankingApi playerRankingApi;

    private MaterialSpinner spinner;
    private Button btnTest, btnOdi, btnT20;

    /**
     * Drives both which format button is highlighted and which format's list is shown;
     * setRankingData treats any value other than 1 or 2 as T20.
     */
    private int formate = 1; // 1 = Test, 2 = ODI, 3 =  T-20
    /**
     * 0 selects team rankings from teamRankingApi; any other value selects player rankings, and
     * any value above 2 falls through to all-rounders.
     */
    private int spinnerPos = 0;  // 0 - country, 1 - Batsman, 2 - Bowler, 3 - All rounder


    /**
     * Created only by loadGoogleFull, which runs after the Facebook interstitial reports an error.
     */
    private com.google.android.gms.ads.InterstitialAd gInterAd; // Full
    private InterstitialAd fbInterAd; // Full
    private ProgressDialog progressDialog;
    private AdRequest adRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        context = RankingActivity.this; // Set context

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Shows the Up arrow; taps on it reach onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("\u09b0\u200d\u09cd\u09af\u09be\u0982\u0995\u09bf\u0982");

        // Set views
        labelName = (TextView) findViewById(R.id.labelName);
        labelPoints = (TextView) findViewById(R.id.labelPoints);
        labelRating = (TextView) findViewById(R.id.labelRating);

        spinner = (MaterialSpinner) findViewById(R.id.spinner);
        // The entry order in this array must match the spinnerPos meanings used by the label
        // switch and by setRankingData.
        spinner.setItems(getResources().getStringArray(R.array.spinner));
        spinner.setOnItemSelectedListener(itemSelectedListener);

        btnTest = (Button) findViewById(R.id.btnTest);
        btnOdi = (Button) findViewById(R.id.btnOdi);
        btnT20 = (Button) findViewById(R.id.btnT20);

        // All three buttons share one listener, which tells them apart by view id.
        btnTest.setOnClickListener(btnClickListener);
        btnOdi.setOnClickListener(btnClickListener);
        btnT20.setOnClickListener(btnClickListener);

        // Set list data and adapter
        listRanking = (RecyclerView) findViewById(R.id.listRanking);
        // The adapter starts empty and is filled only through setDataList calls in setRankingData.
        rankingDataAdapter = new RankingDataAdapter(getApplicationContext());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listRanking.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // re-measuring itself when the list is swapped.
        listRanking.setHasFixedSize(true);
        listRanking.setAdapter(rankingDataAdapter);

        // The ad loads in parallel with the ranking requests; whichever network succeeds shows its
        // interstitial at once over this screen.
        loadAdNew(); // Set new Facebook Ads
        // Starts both ranking downloads; the list stays empty until the team response arrives.
        sendRequest(0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up button is handled here, with the same behaviour as the back key;
        // other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops what is still loading, so nothing answers this screen once it is gone.
        MyApplication.getRequestQueue(this).cancelAll(this);
        progressDialog.dismiss();
        fbInterAd.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Requests a Facebook interstitial and shows it from its load callback. On a load error it
     * falls back to loadGoogleFull, so only one of the two networks ends up showing an ad.
     */
    private void loadAdNew() {
        fbInterAd = new InterstitialAd(this, getResources().getString(R.string.facebook_full_page));
        fbInterAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Print.message("box__", "facebook inter error -> " + adError.getErrorMessage());
                loadGoogleFull();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown straight from the load callback, so the ad may appear before or after the
                // ranking list fills.
                fbInterAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        fbInterAd.loadAd();
    }


    /**
     * Builds a fresh AdMob interstitial and shows it from its own load callback; a load failure is
     * only logged, with no further fallback.
     */
    private void loadGoogleFull() {
        adRequest = new AdRequest.Builder().build();
        gInterAd = new com.google.android.gms.ads.InterstitialAd(this);
        gInterAd.setAdUnitId(getResources().getString(R.string.admob_full_page));
        gInterAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                gInterAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Print.message("box__", "admob inter error -> " + errorCode);
                super.onAdFailedToLoad(errorCode);
            }

        });
        gInterAd.loadAd(adRequest);

    }



    // Send requests for team and player rankings
    private void sendRequest(final int index) {

        // Create loader
        progressDialog = new ProgressDialog(this);
        // The loader is indeterminate and cannot be cancelled by the user; only the team request's
        // callbacks close it, or onDestroy once the screen is gone.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // Create request
        String URL = "http://webclient.cricbuzz.com/statistics/team/ranks/current/json/";
        // The same empty parameter map is passed to both the team and the player requests.
        HashMap<String, String> params = new HashMap<>();
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Parse data using GSON
                Gson gson = new GsonBuilder().create();
                try {
                    // Gson maps the JSON body onto TeamRankingApi. Malformed JSON throws and lands
                    // in the catch, which shows an alert that closes the activity.
                    teamRankingApi = gson.fromJson(response, TeamRankingApi.class);
                    // On first load spinnerPos is 0 and formate is 1, so this shows the Test team
                    // list.
                    setRankingData();
                } catch (Exception ex) {
                    AlertMessage.showMessage_closeActivity(context, RankingActivity.this, "ERROR", "Wrong data format, try again later");
                    ex.printStackTrace();
                } finally {
                    // Runs for both a successful parse and a failed one; the isShowing check skips
                    // dismissing a dialog that is not on screen.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss(); // Dismis progress dialog
                }
                // Any network or HTTP error on the team request ends the screen after the alert.
                AlertMessage.showMessage_closeActivity(context, RankingActivity.this, "ERROR", "Network connection to slow, please try again later.");
            }
        });


        // Create request
        String URL_ALL = "http://webclient.cricbuzz.com/statistics/player/ranks/current/json/";
        // A successful player response only stores the result. It does not redraw the list or
        // touch the loader, so player rankings appear only when a later spinner or button event
        // calls setRankingData.
        CustomStringRequest playerRequest = new CustomStringRequest(Request.Method.GET, URL_ALL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Parse data using GSON
                Gson gson = new GsonBuilder().create();
                try {
                    playerRankingApi = gson.fromJson(response, PlayerRankingApi.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AlertMessage.showMessage_closeActivity(context, RankingActivity.this, "ERROR", "Wrong data format, try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each request has its own closing alert, so if both fail, two alerts can appear.
                AlertMessage.showMessage_closeActivity(context, RankingActivity.this, "ERROR", "Network connection to slow, please try again later.");
            }
        });


        // Send request
        request.setTag(this);
        playerRequest.setTag(this);
        RequestQueue queue = MyApplication.getRequestQueue(this);
        queue.add(request);
        queue.add(playerRequest);
        // Shown after enqueueing. Volley posts its callbacks to the main thread, so they run only
        // after this method returns and the dialog is already showing.
        progressDialog.show();
    }


    /**
     * Changing the category always resets the format to Test before redrawing. With spinnerPos 0
     * the columns read Country, Points, Rating; for any player category they read Player, Country,
     * Points.
     */
    private MaterialSpinner.OnItemSelectedListener itemSelectedListener = new MaterialSpinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
            spinnerPos = position;
            formate = 1;
            labelName.setText((spinnerPos == 0) ? "Country" : "Player");
            labelPoints.setText((spinnerPos == 0) ? "Points" : "Country");
            labelRating.setText((spinnerPos == 0) ? "Rating" : "Points");
            setRankingData();
        }
    };


    // Set ranking data
    private void setRankingData() {

        // The three buttons behave as a radio group: exactly one is selected according to formate,
        // and any value other than 1 or 2 highlights T20.
        if (formate == 1) {
            btnTest.setSelected(true);
            btnOdi.setSelected(false);
            btnT20.setSelected(false);
        } else if (formate == 2) {
            btnTest.setSelected(false);
            btnOdi.setSelected(true);
            btnT20.setSelected(false);
        } else {
            btnTest.setSelected(false);
            btnOdi.setSelected(false);
            btnT20.setSelected(true);
        }

        // Check country
        if (spinnerPos == 0) {
            // If the team data has not arrived, the adapter keeps its previous list even though
            // the buttons above have already been re-highlighted.
            if (teamRankingApi != null) {
                if (formate == 1) {
                    rankingDataAdapter.setDataList(teamRankingApi.getTEST().getTeamCurrentRanks());
                } else if (formate == 2) {
                    rankingDataAdapter.setDataList(teamRankingApi.getODI().getTeamCurrentRanks());
                } else {
                    rankingDataAdapter.setDataList(teamRankingApi.getT20().getTeamCurrentRanks());
                }
            }
        } else {
            if (playerRankingApi != null) {
                if (spinnerPos == 1) {  // Batting
                    if (formate == 1) {
                        rankingDataAdapter.setDataList(playerRankingApi.getTEST().getBatting().getPlayerCurrentRanks());
                    } else if (formate == 2) {
                        rankingDataAdapter.setDataList(playerRankingApi.getODI().getBatting().getPlayerCurrentRanks());
                    } else {
                        rankingDataAdapter.setDataList(playerRankingApi.getT20().getBatting().getPlayerCurrentRanks());
                    }
                } else if (spinnerPos == 2) { // Bowling
                    if (formate == 1) {
                        rankingDataAdapter.setDataList(playerRankingApi.getTEST().getBowling().getPlayerCurrentRanks());
                    } else if (formate == 2) {
                        rankingDataAdapter.setDataList(playerRankingApi.getODI().getBowling().getPlayerCurrentRanks());
                    } else {
                        rankingDataAdapter.setDataList(playerRankingApi.getT20().getBowling().getPlayerCurrentRanks());
                    }
                } else { // All round
                    if (formate == 1) {
                        rankingDataAdapter.setDataList(playerRankingApi.getTEST().getAllrounder().getPlayerCurrentRanks());
                    } else if (formate == 2) {
                        rankingDataAdapter.setDataList(playerRankingApi.getODI().getAllrounder().getPlayerCurrentRanks());
                    } else {
                        rankingDataAdapter.setDataList(playerRankingApi.getT20().getAllrounder().getPlayerCurrentRanks());
                    }
                }
            }
        }
    }


    /**
     * Only formate changes here and spinnerPos is kept, so switching format stays within the
     * current category; a click from any other view id leaves formate as it was but still redraws.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnTest:
                    formate = 1;
                    break;
                case R.id.btnOdi:
                    formate = 2;
                    break;
                case R.id.btnT20:
                    formate = 3;
                    break;
            }
            setRankingData();
        }
    };
}
