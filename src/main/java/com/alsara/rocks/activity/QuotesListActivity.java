/*
 * Shows a vertical list of quotes fetched as JSON from a fixed endpoint, with an interstitial ad
 * attempted alongside. onCreate sets the toolbar title from the optional "title" extra, attaches
 * an empty QuotesAdapter to the RecyclerView, starts the ad chain, then sends the request. The
 * response is parsed with Gson into QuotesApi and its quotes are handed to the adapter; a parse or
 * network failure closes the screen through an alert. A non-cancelable progress dialog spans the
 * request, and onDestroy cancels any request tagged with this activity.
 */
package com.alsara.rocks.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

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
import com.alsara.rocks.adapter.QuotesAdapter;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.dataapi.QuotesApi;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;

import java.util.HashMap;

public class QuotesListActivity extends AppCompatActivity {
    private Context context;

    private RecyclerView listQuotes;
    /**
     * Created empty in onCreate and filled by setContent when the response arrives, so the list
     * shows nothing until then.
     */
    private QuotesAdapter quotesAdapter;
    private InterstitialAd fbInterAd;
    /**
     * Created in sendRequest and dismissed by whichever Volley callback runs, or by onDestroy.
     */
    private ProgressDialog progressDialog;
    private com.google.android.gms.ads.InterstitialAd gInterAd;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_quotes);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // A missing title extra becomes an empty string, so setTitle never receives null.
        actionBar.setTitle(getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        listQuotes = (RecyclerView) findViewById(R.id.listQuotes);
        quotesAdapter = new QuotesAdapter(getApplicationContext());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listQuotes.setLayoutManager(layoutManager);
        // Tells RecyclerView that content changes do not alter its own size, which lets it skip a
        // full relayout when the adapter updates.
        listQuotes.setHasFixedSize(true);
        listQuotes.setAdapter(quotesAdapter);

        //call ad loader
        loadAdNew();

        //call send request
        sendRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;

            default:
                returnValue = false;
        }
        return returnValue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops what is still loading, so nothing answers this screen once it is gone.
        MyApplication.getRequestQueue(this).cancelAll(this);
        // Dismissed here too, because onDestroy can run while the request is still pending, and
        // cancelAll then stops its callbacks from running.
        progressDialog.dismiss();
        // Releases the Facebook interstitial created in loadAdNew.
        fbInterAd.destroy();
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it has loaded; when it reports an
     * error, it falls back to loadGoogleFull.
     */
    private void loadAdNew() {
        //FACEBOOK FULL PAGE
        fbInterAd = new InterstitialAd(this, this.getResources().getString(R.string.facebook_full_page));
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
     * Fallback interstitial using the admob unit id, shown once it loads; a load failure is only
     * logged with its error code.
     */
    private void loadGoogleFull() {
        adRequest = new AdRequest.Builder().build();

        gInterAd = new com.google.android.gms.ads.InterstitialAd(this);
        gInterAd.setAdUnitId(this.getResources().getString(R.string.admob_full_page));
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

    private void sendRequest() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // No parameters are put into this map, so the GET carries nothing extra.
        final HashMap<String,String> params = new HashMap<>();

        // The endpoint is fixed here, unlike the news list, which takes its URL from an extra.
        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.GET, "http://m.cricbuzz.com/cricbuzz-android/quotes", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new GsonBuilder().create();
                        try {
                            // Gson returns null for an empty body, and getQuotes on null then
                            // throws, so that case reaches the catch and gets the same format
                            // error as malformed JSON.
                            QuotesApi apiData = gson.fromJson(response, QuotesApi.class);
                            quotesAdapter.setContent(apiData.getQuotes());
                        } catch (Exception e) {
                            e.printStackTrace();
                            AlertMessage.showMessage_closeActivity(context, QuotesListActivity.this, "ERROR", "Wrong data format, try again later");
                            // finally still runs after this return, so the dialog closes before
                            // the screen does.
                            return;
                        } finally {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logs the Volley error with the app name as its tag before the dialog and
                        // the alert are handled.
                        Log.d(getResources().getString(R.string.app_name), "match: " + error.toString());
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Every Volley error gets this one message, and the alert closes the
                        // activity.
                        AlertMessage.showMessage_closeActivity(context, QuotesListActivity.this, "ERROR", "Network connection to slow, please try again later.");
                    }
                }
        );

        // The tag must be the same object that onDestroy passes to cancelAll.
        stringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        requestQueue.add(stringRequest);
        // Shown after queueing; Volley posts its callbacks to the main thread later, so the dialog
        // is already showing before any callback dismisses it.
        progressDialog.show();
    }
}
