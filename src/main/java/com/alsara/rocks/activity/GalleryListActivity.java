/*
 * Shows a vertical list of gallery entries loaded as JSON from the "url" extra of the launching
 * intent. Tapping an entry opens GalleryEventListActivity for that entry. onCreate sets up the
 * toolbar and RecyclerView, then starts an interstitial ad load and the data request side by side.
 * The response is parsed with Gson into galleryApi, which both fills the adapter and is read again
 * by the click listener for the match value. Any parse or network failure shows an alert that
 * closes the activity.
 */
package com.alsara.rocks.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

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
import com.alsara.rocks.adapter.GalleryAdapter;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.dataapi.GalleryApi;
import com.alsara.rocks.helper.OnRecycleItemClickListener;
import com.alsara.rocks.models.MatchDetails;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;

import java.util.HashMap;

public class GalleryListActivity extends AppCompatActivity {
    /**
     * GalleryAdapter calls this on taps. galleryApi is assigned just before setContent fills the
     * adapter, so any row that can be tapped comes after galleryApi is set.
     */
    private OnRecycleItemClickListener<MatchDetails> itemClickListener = new OnRecycleItemClickListener<MatchDetails>() {
        @Override
        public void onItemClicked(View itemView, MatchDetails item) {
            Intent intent = new Intent(GalleryListActivity.this, GalleryEventListActivity.class);

            // Every item gets the same MATCH value, taken from the parsed index rather than from
            // the tapped item; URL and NAME come from the item.
            intent.putExtra("MATCH", galleryApi.getIndex().getMatch());
            intent.putExtra("URL", item.getUrl());
            intent.putExtra("NAME", item.getName());
            startActivity(intent);
        }
    };
    private RecyclerView listGallery;
    private GalleryAdapter galleryAdapter;
    /**
     * Null until onResponse parses the server reply. It is shared by the response callback and the
     * item click listener.
     */
    private GalleryApi galleryApi;

    private Context context;

    private InterstitialAd fbInterAd;
    private ProgressDialog progressDialog;
    /**
     * Used only when the Facebook interstitial fails to load; loadGoogleFull creates it.
     */
    private com.google.android.gms.ads.InterstitialAd gInterAd;
    private AdRequest adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_gallery);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // A missing "title" extra gives an empty title instead of null.
        actionBar.setTitle(getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        listGallery = (RecyclerView) findViewById(R.id.listGallery);
        galleryAdapter = new GalleryAdapter(getApplicationContext());
        galleryAdapter.setItemClickListener(itemClickListener);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        listGallery.setLayoutManager(layoutManager);
        listGallery.setHasFixedSize(true);
        listGallery.setAdapter(galleryAdapter);


        // The ad load and the data request run independently, so the interstitial may appear over
        // the list whenever it finishes loading.
        loadAdNew();
        sendRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is consumed; other items return false and fall through to default
        // handling.
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops what is still loading, so nothing answers this screen once it is gone.
        MyApplication.getRequestQueue(this).cancelAll(this);
        progressDialog.dismiss();
        fbInterAd.destroy();
    }

    private void sendRequest() {
        // The dialog cannot be cancelled by the user. It is closed only by the finally block on a
        // response, by the error listener or, once the screen is gone, by onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        HashMap<String, String> params = new HashMap<String, String>();

        // A missing "url" extra becomes an empty string, so the request is still built and queued.
        final String url = getIntent().getStringExtra("url") == null ? "" : getIntent().getStringExtra("url");

        CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.GET, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new GsonBuilder().create();
                        try {
                            galleryApi = gson.fromJson(response, GalleryApi.class);
                            // A malformed body, or a parsed object with no index, throws here and
                            // is handled by the catch below.
                            galleryAdapter.setContent(galleryApi.getMatchDetailsList(), galleryApi.getIndex().getImg());
                        } catch (Exception e) {
                            e.printStackTrace();
                            AlertMessage.showMessage_closeActivity(context,
                                    GalleryListActivity.this,
                                    "ERROR",
                                    "Wrong data format, try again later");
                            // The finally block still runs after this return, so the dialog is
                            // dismissed on the failure path too.
                            return;
                        } finally {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(getResources().getString(R.string.app_name), "match: " + error.toString());
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                AlertMessage.showMessage_closeActivity(context,
                        GalleryListActivity.this,
                        "ERROR",
                        "Network connection to slow, please try again later.");
            }
        });

        customStringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        requestQueue.add(customStringRequest);
        // The dialog is shown after the request is queued. Volley delivers responses to the main
        // thread only after this method returns, so show always happens before dismiss.
        progressDialog.show();
    }

    private void loadAdNew()
    {
        // The interstitial is shown as soon as it loads. A load error switches to the AdMob path
        // instead.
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
                // fall back to AdMob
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

        // load ad
        fbInterAd.loadAd();
    }

    private void loadGoogleFull()
    {
        // A default request with no targeting, kept in adRequest for the load call below.
        adRequest = new AdRequest.Builder()
                .build();

        gInterAd = new com.google.android.gms.ads.InterstitialAd(this);

        gInterAd.setAdUnitId(getResources().getString(R.string.admob_full_page));
        gInterAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown as soon as it loads, with no check of the activity state.
                gInterAd.show();
            }
            @Override
            public void onAdFailedToLoad(int i) {
                // The error code is only logged. Nothing retries, so no ad appears after both
                // networks fail.
                Print.message("box__", "admob inter error -> " + i);
                super.onAdFailedToLoad(i);
            }
        });
        gInterAd.loadAd(adRequest);
    }
}
