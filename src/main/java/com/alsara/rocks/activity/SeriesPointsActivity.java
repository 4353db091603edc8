/*
 * Shows the list of series returned from the address in the "url" extra, one tappable row per
 * series, and opens SingleSeriesPointsActivity for the tapped row with that series' name and
 * address. onCreate reads the extras, sets the toolbar title, starts an interstitial ad and then
 * calls sendRequest, and the ad and the request finish independently. Gson maps the Volley
 * response into SeriesPointsModel, and each points-table entry becomes a row appended to
 * pointTableBody. A network error, an empty result or a parse or build failure shows an alert that
 * closes the activity.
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alsara.rocks.R;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.models.SeriesPointsModel;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;

import java.util.HashMap;
import java.util.List;

public class SeriesPointsActivity extends AppCompatActivity {

    /**
     * Receives one inflated row per series; rows are only appended here, never removed.
     */
    public LinearLayout pointTableBody;
    private Context context;
    private MyApplication myApplication;
    /**
     * All three come from intent extras and fall back to an empty string when absent; title
     * becomes the toolbar title and url is the address sendRequest fetches.
     */
    private String title, url, url2;

    /**
     * Created only in loadGoogleFull, after the Facebook ad reports an error; fbInterAd is created
     * in loadAdNew and destroyed in onDestroy.
     */
    private com.google.android.gms.ads.InterstitialAd gInterAd;
    private AdRequest adRequest;
    private InterstitialAd fbInterAd;
    /**
     * A new dialog is built on each sendRequest call and dismissed by whichever Volley listener
     * runs, or in onDestroy.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_points);

        myApplication = (MyApplication) getApplication();


        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        url2 = getIntent().getStringExtra("url2");
        if (title == null) {
            title = "";
        }
        if (url == null) {
            url = "";
        }
        if (url2 == null) {
            url2 = "";
        }
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        pointTableBody = (LinearLayout) findViewById(R.id.pointTableBody);
        // The ad is requested before the data, but both complete asynchronously, so an
        // interstitial may appear over the loading dialog or over the list.
        loadAdNew();
        sendRequest();
    }

    private void sendRequest() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so the user cannot close it by back or by touching outside while
        // loading; only the listeners or onDestroy close it.
        progressDialog.setCancelable(false);

        HashMap<String, String> params = new HashMap<>();
        CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.GET, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Gson fills SeriesPointsModel from matching JSON field names; an empty
                        // body makes it return null, which leads to the no-data alert.
                        Gson gson = new GsonBuilder().create();
                        try {
                            SeriesPointsModel seriesPointsModel = gson.fromJson(response, SeriesPointsModel.class);
                            if (seriesPointsModel != null) {
                                // setSeriesList runs inside the try, so a failure while building
                                // rows is also reported as wrong data format and closes the
                                // activity.
                                setSeriesList(seriesPointsModel);
                            } else {
                                AlertMessage.showMessage_closeActivity(context, SeriesPointsActivity.this, "ERROR", "No data found, try again later");
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AlertMessage.showMessage_closeActivity(context, SeriesPointsActivity.this, "ERROR", "Wrong data format, try again later");
                        } finally {
                            // Runs after success and after the caught failure alike, so the dialog
                            // does not stay up once a response has been handled.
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
                        AlertMessage.showMessage_closeActivity(context, SeriesPointsActivity.this, "ERROR", "Network connection to slow, please try again later.");
                    }
                });

        // Tagging with the activity lets onDestroy cancel this screen's pending requests through
        // cancelAll(this).
        customStringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        requestQueue.add(customStringRequest);
        progressDialog.show();

    }


    /**
     * Inflates with no parent, so the row's root layout_ attributes are not applied and addView
     * gives it the container's default layout params.
     */
    private View getBodyView(int resource) {
        return LayoutInflater.from(getApplicationContext()).inflate(resource, null, false);
    }


    private void setSeriesList(SeriesPointsModel seriesPointsModel) {
        // An empty points table adds no rows and shows no alert, leaving a blank list once the
        // dialog closes.
        List<SeriesPointsModel.PointsTableBean> seriesEntityList = seriesPointsModel.getPointsTable();

        for (SeriesPointsModel.PointsTableBean seriesEntity : seriesEntityList) {
            View view = getBodyView(R.layout.item_series_points_list);
            pointTableBody.addView(setSeriesListItemData(view, seriesEntity));
        }

    }

    private View setSeriesListItemData(View view, SeriesPointsModel.PointsTableBean seriesEntity) {
        TextView seriesNameLabel = (TextView) view.findViewById(R.id.labelCountryName);

        // Copied into finals so the click listener below can capture them; each row keeps its own
        // series name and address.
        final String seriesName = seriesEntity.getSeriesName();
        final String seriesUrl = seriesEntity.getUrl();
        seriesNameLabel.setText(seriesName);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "title" and "url" keys match the extras SingleSeriesPointsActivity reads in
                // its onCreate.
                Intent pointsIntent = new Intent(context, SingleSeriesPointsActivity.class);
                pointsIntent.putExtra("title", seriesName);
                pointsIntent.putExtra("url", seriesUrl);
                startActivity(pointsIntent);
            }
        });

        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home id is the toolbar's up arrow enabled in onCreate and acts like back; returning
        // false leaves other items to default handling.
        switch (id) {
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
        // Uses the dialog and ad created during onCreate, so sendRequest and loadAdNew must keep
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
                // Any Facebook error is logged under the "box__" tag and hands off to AdMob;
                // Facebook is not retried.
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
     * Reached only from the Facebook onError callback; if AdMob also fails, the failure is just
     * logged and no ad is shown.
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
            public void onAdFailedToLoad(int i) {
                Print.message("box__", "admob inter error -> " + i);
                super.onAdFailedToLoad(i);
            }
        });

        gInterAd.loadAd(adRequest);
    }

}
