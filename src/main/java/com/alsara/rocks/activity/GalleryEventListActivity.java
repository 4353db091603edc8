/*
 * Shows a gallery event's images in a vertical RecyclerView: onCreate reads the MATCH, URL and
 * NAME extras, titles the toolbar with NAME, then starts an interstitial ad and a GET request to
 * MATCH joined with URL. The response is parsed with Gson into GalleryDetailsApi and passed to
 * GalleryEventAdapter; a parse or network failure shows a message through
 * AlertMessage.showMessage_closeActivity. A Facebook interstitial is tried first, with AdMob as
 * the fallback when it errors, and either is shown as soon as it loads. The request is tagged with
 * the activity so onDestroy can cancel it.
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
import com.alsara.rocks.adapter.GalleryEventAdapter;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.dataapi.GalleryDetailsApi;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;

import java.util.HashMap;

public class GalleryEventListActivity extends AppCompatActivity {
    private Context context;
    private GalleryEventAdapter galleryEventAdapter;
    private RecyclerView listGalleryEvent;
    private String match = "";
    private String url = "";
    private String name = "";
    /**
     * Keys for the intent extras that onCreate reads; without an extras bundle the three fields
     * keep "".
     */
    public static final String MATCH = "MATCH";
    public static final String URL = "URL";
    public static final String NAME = "NAME";
    private InterstitialAd fbInterAd;
    private ProgressDialog progressDialog;
    private com.google.android.gms.ads.InterstitialAd gInterAd;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_event_list);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();

        // The up arrow is handled in onOptionsItemSelected as a back press.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            match = bundle.getString(MATCH);
            url = bundle.getString(URL);
            name = bundle.getString(NAME);

        }
        ab.setTitle(name);

        listGalleryEvent = (RecyclerView) findViewById(R.id.listGalleryEvent);
        galleryEventAdapter = new GalleryEventAdapter(getApplicationContext());
        // Vertical and not reversed, so items run top to bottom in adapter order.
        RecyclerView.LayoutManager layoutManagerMatches = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listGalleryEvent.setLayoutManager(layoutManagerMatches);
        listGalleryEvent.setHasFixedSize(true);
        listGalleryEvent.setAdapter(galleryEventAdapter);

        // Fb and google ads start
        loadAdNew();
        sendRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is consumed; any other item returns false.
        boolean eventConsumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                eventConsumed = true;
                break;
        }
        return eventConsumed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops what is still loading, so nothing answers this screen once it is gone.
        MyApplication.getRequestQueue(this).cancelAll(this);
        // progressDialog and fbInterAd are both created during onCreate, by sendRequest and
        // loadAdNew.
        progressDialog.dismiss();
        fbInterAd.destroy();
    }

    // ----------------- Fb integration
    private void loadAdNew() {

        // The placement ID comes from string resources.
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
                // A Facebook failure hands over to AdMob.
                loadGoogleFull();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown straight from the load callback; onDestroy destroys the ad, so it never
                // loads once the activity has gone.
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

    // Fallback to the AdMob interstitial when the Facebook one fails
    private void loadGoogleFull() {
        // A default AdRequest with no targeting; the unit ID comes from string resources.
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
                // The error code is only logged; nothing further is tried after AdMob fails.
                Print.message("box__", "admob inter error -> " + i);
                super.onAdFailedToLoad(i);
            }
        });
        gInterAd.loadAd(adRequest);
    }

    private void sendRequest() {

        // Setup dialog
        progressDialog = new ProgressDialog(this);
        // Indeterminate and non-cancelable; shown once the request is queued and dismissed by both
        // the response and the error listener.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);


        // Handling The Http Response
        Response.Listener<String> handleResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Gson gson = new GsonBuilder().create();
                try {
                    // A malformed body, or a missing event details object, throws here and lands
                    // in the catch, which shows the error and closes the screen.
                    GalleryDetailsApi galleryDetailsApi = gson.fromJson(response, GalleryDetailsApi.class);
                    galleryEventAdapter.setContent(galleryDetailsApi.getImageDetailsList(), galleryDetailsApi.getEventDetails().getBase());
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertMessage.showMessage_closeActivity(context, GalleryEventListActivity.this, "ERROR", "Wrong data format, try again later");
                } finally {
                    // Runs whether or not parsing succeeded, so the dialog never stays up after a
                    // response.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

        };

        // Handling The Http Response error
        Response.ErrorListener handleError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(getResources().getString(R.string.app_name), "match: "+error.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Every Volley error, whatever its cause, gets the same closing message.
                AlertMessage.showMessage_closeActivity(context, GalleryEventListActivity.this, "ERROR", "Network connection to slow, please try again later.");
            }
        };

        // DataApi Request
        CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.GET, match + url, new HashMap<String, String>(), handleResponse, handleError);


        // Tagging with the activity is what lets cancelAll in onDestroy find this request.
        customStringRequest.setTag(this);
        RequestQueue queue = MyApplication.getRequestQueue(this);
        queue.add(customStringRequest);
        progressDialog.show();
    }

}
