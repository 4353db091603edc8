/*
 * Fetches a points table from the address in the "url" extra and renders each group in it as rows
 * inside addPointTables. The response is parsed by hand with org.json: the root's "group" object
 * maps group names to arrays of team rows, each row becomes a PointsBean, and the group is then
 * drawn through setGroup, setHeader and setPointTable in that order. A key containing "Teams" is
 * drawn without a group title. Network errors and parse failures show an alert that closes the
 * activity, and the ad flow and onDestroy cleanup work as in SeriesPointsActivity.
 */
package com.alsara.rocks.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import com.alsara.rocks.R;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.models.NewPointsModel;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleSeriesPointsActivity extends AppCompatActivity {

    /**
     * Receives, per group, an optional title view, a header row and one row per team, in the order
     * the JSON keys are iterated; nothing is ever removed.
     */
    public LinearLayout addPointTables;
    private Context context;
    /**
     * Both come from the extras set by a SeriesPointsActivity row click and fall back to empty
     * strings when missing; title is shown in the toolbar and url is fetched.
     */
    private String title, url;

    /**
     * Created only after the Facebook ad reports an error.
     */
    private com.google.android.gms.ads.InterstitialAd gInterAd;
    private AdRequest adRequest;
    private InterstitialAd fbInterAd;
    /**
     * Built anew in sendRequest and dismissed by the Volley listeners or onDestroy.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_table_all);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        if (title == null) {
            title = "";
        }
        if (url == null) {
            url = "";
        }
        context = this;

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        addPointTables = (LinearLayout) findViewById(R.id.addPointTables);

        // The ad load starts before the data request, and the two finish independently.
        loadAdNew();
        sendRequest();
    }


    private void sendRequest() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        // Cannot be cancelled by the user, so it stays until a listener or onDestroy dismisses it.
        progressDialog.setCancelable(false);

        HashMap<String, String> params = new HashMap<>();
        CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.GET, url, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            // getJSONObject throws when "group" is missing or not an object, which
                            // lands in the catch below as a wrong data format.
                            JSONObject pointsGroup = rootObject.getJSONObject("group");


                            // Each key is a group name mapping to its list of team standings.
                            Iterator<String> panelKeys = pointsGroup.keys();
                            while (panelKeys.hasNext()) {
                                String jsonKey = panelKeys.next();

                                // A key whose value is not an array throws here, as does any
                                // element that is not an object in the cast below.
                                JSONArray jsonArray = pointsGroup.getJSONArray(jsonKey);
                                List<NewPointsModel.PointsBean> pointsBeanList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObject = (JSONObject) jsonArray.get(i);
                                    NewPointsModel.PointsBean pointsBean = new NewPointsModel.PointsBean();
                                    // getString and getInt throw on a missing field, so one
                                    // incomplete team row aborts the parse; groups already drawn
                                    // stay on screen behind the alert.
                                    pointsBean.setTeamName(jObject.getString("teamName"));
                                    pointsBean.setPlayed(jObject.getInt("played"));
                                    pointsBean.setWon(jObject.getInt("won"));
                                    pointsBean.setLost(jObject.getInt("lost"));
                                    pointsBean.setNoresults(jObject.getInt("noresults"));
                                    pointsBean.setTie(jObject.getInt("tie"));
                                    pointsBean.setPointsscored(jObject.getInt("pointsscored"));
                                    // The run rate is kept as text and shown exactly as received,
                                    // with no numeric formatting.
                                    pointsBean.setRunrate(jObject.getString("runrate"));
                                    pointsBeanList.add(pointsBean);
                                }

                                // Example: a key "Group A" with two teams adds a title, a header
                                // and two rows (four views); a key "Teams" with three teams adds a
                                // header and three rows (four views). The check is a substring
                                // match, so any key containing "Teams" also skips the title.
                                if (jsonKey.contains("Teams")) {
                                    setHeader();
                                    setPointTable(pointsBeanList);
                                } else {
                                    setGroup(jsonKey);
                                    setHeader();
                                    setPointTable(pointsBeanList);
                                }

                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AlertMessage.showMessage_closeActivity(context, SingleSeriesPointsActivity.this, "ERROR", "Wrong data format, try again later");
                        } finally {
                            // Runs after success and after the caught failure alike, so the dialog
                            // is closed whenever a response has been handled.
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        AlertMessage.showMessage_closeActivity(context, SingleSeriesPointsActivity.this, "ERROR", "Network connection to slow, please try again later.");
                    }
                });

        // The activity tag lets onDestroy cancel this screen's pending requests.
        customStringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        requestQueue.add(customStringRequest);
        progressDialog.show();

    }


    /**
     * Inflated without a parent, so the row's root layout_ attributes are ignored and addView
     * applies the container's defaults.
     */
    private View getBodyView(int resource) {
        return LayoutInflater.from(getApplicationContext()).inflate(resource, null, false);
    }


    /**
     * Adds the group title view; called only for keys without "Teams".
     */
    private void setGroup(String groupName) {
        View view = getBodyView(R.layout.item_points_table_group);
        addPointTables.addView(setGroupName(view, groupName));
    }

    private View setGroupName(View view, String groupName) {
        TextView labelGroupName = (TextView) view.findViewById(R.id.groupNameLabel);
        labelGroupName.setText(groupName);
        return view;
    }

    /**
     * Adds a fresh header row on each call, so every group gets its own column headings.
     */
    private void setHeader() {
        View view = getBodyView(R.layout.item_points_table_header);
        addPointTables.addView(view);
    }

    /**
     * An empty team list adds nothing here, but the caller has already added the header and, for
     * named groups, the title.
     */
    private void setPointTable(List<NewPointsModel.PointsBean> pointsBeanList) {
        for (NewPointsModel.PointsBean teamsEntity : pointsBeanList) {
            View view = getBodyView(R.layout.item_points_table);
            addPointTables.addView(setPointTableItemData(view, teamsEntity));
        }

    }

    private View setPointTableItemData(View view, NewPointsModel.PointsBean teamsEntity) {
        TextView labelTeamName = (TextView) view.findViewById(R.id.labelTeamName);

        labelTeamName.setText(teamsEntity.getTeamName());


        TextView labelPlayed = (TextView) view.findViewById(R.id.labelPlayed);
        // Numbers are turned into strings first, because passing an int to setText would be read
        // as a string resource id.
        labelPlayed.setText(String.valueOf(teamsEntity.getPlayed()));

        TextView labelWon = (TextView) view.findViewById(R.id.labelWon);
        labelWon.setText(String.valueOf(teamsEntity.getWon()));
        TextView labelLoss = (TextView) view.findViewById(R.id.labelLoss);
        labelLoss.setText(String.valueOf(teamsEntity.getLost()));

        TextView labelTie = (TextView) view.findViewById(R.id.labelTie);
        labelTie.setText(String.valueOf(teamsEntity.getTie()));

        TextView labelNoResult = (TextView) view.findViewById(R.id.labelNoResult);
        labelNoResult.setText(String.valueOf(teamsEntity.getNoresults()));

        TextView labelPoints = (TextView) view.findViewById(R.id.labelPoints);
        labelPoints.setText(String.valueOf(teamsEntity.getPointsscored()));

        TextView labelRunRate = (TextView) view.findViewById(R.id.labelRunRate);
        labelRunRate.setText(teamsEntity.getRunrate());


        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home id is the toolbar's up arrow enabled in onCreate and behaves like back; any
        // other item returns false for default handling.
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops what is still loading, so nothing answers this screen once it is gone.
        MyApplication.getRequestQueue(this).cancelAll(this);
        // Uses the dialog and ad created in onCreate, so sendRequest and loadAdNew must keep
        // running there first.
        progressDialog.dismiss();
        fbInterAd.destroy();
    }


    // Shows a Facebook interstitial, falling back to AdMob when it fails to load.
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
                // Any Facebook error is logged under "box__" and switches to the AdMob fallback.
                Print.message("box__", "facebook inter error -> " + adError.getErrorMessage());
                loadGoogleFull();
            }

            @Override
            public void onAdLoaded(Ad ad) {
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
     * Reached only from the Facebook onError; an AdMob failure is only logged, with no further
     * fallback.
     */
    private void loadGoogleFull() {
        adRequest = new AdRequest.Builder().build();

        gInterAd = new com.google.android.gms.ads.InterstitialAd(this);
        gInterAd.setAdUnitId(getResources().getString(R.string.admob_full_page));
        gInterAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shown as soon as it loads, possibly over the points table or the loading dialog.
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
