/*
 * Shows a list of teams fetched as JSON from the url extra, lets the user open one team's squad,
 * and tries to show a full-screen ad. onCreate reads title, url and url2 from the intent, sets up
 * the toolbar, starts the ad load and then the request. sendRequest parses the body as SquadModel,
 * and setTeamList inflates one row per squad into pointTableBody; each row's click opens
 * TeamSquadActivity with the team name and a url built from url2 and the squad id. The ad path
 * tries the Facebook interstitial first and falls back to AdMob only when it errors.
 */
package com.alsara.rocks.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alsara.rocks.R;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.models.SquadModel;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class TeamListActivity extends AppCompatActivity {

    /**
     * Receives one inflated row per squad; rows are only appended, never cleared.
     */
    public LinearLayout pointTableBody;
    /**
     * url is the list endpoint, and url2 is the base for each team's squad url. Missing extras
     * become empty strings, so later concatenation never sees null.
     */
    private String title,url, url2;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        url2 = getIntent().getStringExtra("url2");

        if(title == null) title = "";
        if(url == null) url = "";
        if(url2 == null) url2 = "";

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The action bar exists here because the toolbar was just installed as the support action
        // bar.
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        pointTableBody = (LinearLayout) findViewById(R.id.pointTableBody);

        // The ad load and the data request run independently; neither waits for the other.
        loadAdNew();

        sendRequest();
    }

    /**
     * AdMob interstitial, created only after the Facebook ad reports an error.
     */
    private com.google.android.gms.ads.InterstitialAd gInterAd;
    private com.facebook.ads.InterstitialAd fbInterAd;
    private ProgressDialog progressDialog;
    private AdRequest adRequest;

    /**
     * Issues a single GET to url with an empty parameter map and shows a non-cancellable dialog
     * until either listener dismisses it. Parse failures and network errors both end in an error
     * alert.
     */
    private void sendRequest() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        HashMap<String, String> params = new HashMap<String, String>();
        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.GET, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new GsonBuilder().create();

                try {
                    SquadModel squadModel = gson.fromJson(response, SquadModel.class);

                    // Gson yields null for an empty body, which lands here; a null squads list
                    // instead throws inside setTeamList and reaches the catch as a format error.
                    if(squadModel != null) {
                        setTeamList(squadModel);
                    }else {
                        AlertMessage.showMessage_closeActivity(context, TeamListActivity.this, "ERROR", "No data available, please try again later.");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AlertMessage.showMessage_closeActivity(context,TeamListActivity.this, "ERROR", "Wrong data format, please try again later.");
                }finally {
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                AlertMessage.showMessage_closeActivity(context, TeamListActivity.this, "ERROR", "Network connection to slow, please try again later.");
            }
        });

        stringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        requestQueue.add(stringRequest);
        progressDialog.show();
    }

    /**
     * Inflates with no parent, so the row root's layout_ attributes are not applied and addView
     * gives it the LinearLayout's default params.
     */
    private View getBodyView(int resourceId) {
        return LayoutInflater.from(getApplicationContext()).inflate(resourceId, null, false);
    }


    /**
     * Rows are added in the order the server lists the squads.
     */
    private void setTeamList(SquadModel squadModel) {
        List<SquadModel.SquadsBean> teamsEntityList = squadModel.getSquads();

        for(SquadModel.SquadsBean teamsEntity : teamsEntityList) {
            View view = getBodyView(R.layout.item_team_list);
            pointTableBody.addView(setTeamListItemData(view, teamsEntity));
        }
    }

    /**
     * Fills one row and wires its click. The squad url appends "?id=" and the squad id to url2,
     * e.g. url2 "base" with squad id "7" gives "base?id=7". teamName and teamUrl are captured by
     * the listener, so each row opens its own team.
     */
    private View setTeamListItemData(View itemView, SquadModel.SquadsBean teamsEntity) {

        ImageView ivCountryFlag = (ImageView) itemView.findViewById(R.id.ivCountryFlag);
        TextView labelCountryName = (TextView) itemView.findViewById(R.id.labelCountryName);


        String teamId = teamsEntity.getTeamId();
        String teamImage = "http://i.cricketcb.com/i/stats/flags/web/official_flags/team_"+teamId+".jpg";
        String teamName = teamsEntity.getTeamName();

        String teamUrl = url2 + "?id="+teamsEntity.getSquadId();

        labelCountryName.setText(teamName);
        // Picasso loads the flag asynchronously into this row's ImageView.
        Picasso.with(context).load(teamImage).into(ivCountryFlag);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent teamSquadIntent = new Intent(context, TeamSquadActivity.class);
                teamSquadIntent.putExtra("title", teamName);
                teamSquadIntent.putExtra("url", teamUrl);
                startActivity(teamSquadIntent);
            }
        });

        return itemView;
    }



    /**
     * Only the toolbar's Up arrow is handled, as a Back press; returning false leaves other items
     * to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed(); flag = true;
                break;

            default:
                flag = false;
                break;
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops what is still loading, so nothing answers this screen once it is gone.
        MyApplication.getRequestQueue(this).cancelAll(this);
        progressDialog.dismiss();
        fbInterAd.destroy();
    }

    /**
     * Loads the Facebook interstitial and shows it as soon as it loads, so it can appear over the
     * list whenever loading finishes. A load error switches to loadGoogleFull; the other callbacks
     * do nothing.
     */
    private void loadAdNew(){

        fbInterAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.facebook_full_page));
        // Set listeners for the Interstitial Ad
        fbInterAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback: fall back to AdMob
                Print.message("box__", "facebook inter error -> " + adError.getErrorMessage());
                loadGoogleFull();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                fbInterAd.show();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
            }
        });

        fbInterAd.loadAd();
    }

    private void loadGoogleFull() {

        // The ad unit id and listener are set before loadAd. The ad is shown as soon as it loads,
        // and a failure is only logged with its error code, leaving no ad shown.
        adRequest = new AdRequest.Builder().build();
        gInterAd = new com.google.android.gms.ads.InterstitialAd(this);
        gInterAd.setAdUnitId(getResources().getString(R.string.admob_full_page));
        gInterAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                gInterAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Print.message("box__", "admob inter error -> " + i);
                super.onAdFailedToLoad(i);
            }
        });
        gInterAd.loadAd(adRequest);
    }

}
