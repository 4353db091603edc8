/*
 * Shows a scrollable list of news items fetched as JSON from the URL passed in the launching
 * intent, and tries to show an interstitial ad while the list loads. onCreate reads the "title"
 * and "url" extras, sets up the toolbar, then starts the ad chain and the network request; both
 * run asynchronously and neither waits for the other. The Volley response is parsed with Gson into
 * MainNewsModel, and each NewsBean becomes its own inflated row appended to newsListBody; tapping
 * a row opens NewsDetailsActivity with that item's title, details and image. A blocking progress
 * dialog covers the load and is dismissed on success, on a parse failure or on a network error.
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
import com.alsara.rocks.models.MainNewsModel;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class MainNewsActivity extends AppCompatActivity {
    private Context context;
    /**
     * Receives one inflated row per news item; rows are only ever appended, so it starts empty and
     * is filled once per successful response.
     */
    public LinearLayout newsListBody;
    /**
     * Both become an empty string when the extra is missing, so the toolbar title and the request
     * URL are never null.
     */
    private String title, url;

    /**
     * Created in loadAdNew during every onCreate and released in onDestroy.
     */
    private InterstitialAd fbInterAd;
    /**
     * Created in sendRequest and shared by both Volley callbacks and onDestroy, each of which
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Only created when the Facebook interstitial reports an error; otherwise it stays null.
     */
    private com.google.android.gms.ads.InterstitialAd gInterAd;
    private AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_news);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        if (title == null) {
            title = "";
        }

        if (url == null) {
            url = "";
        }

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        newsListBody = (LinearLayout) findViewById(R.id.newsListBody);

        //call ad loader
        loadAdNew();

        // The request starts right after the ad load begins, so an ad may appear over the progress
        // dialog or over the finished list.
        sendRequest();
    }

    private void sendRequest() {
        // The dialog is not cancelable, so back or an outside touch cannot close it; only the
        // callbacks below or onDestroy do.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // No parameters are put into this map, so the request carries nothing beyond the URL.
        final HashMap<String,String> params = new HashMap<>();

        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.GET, this.url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new GsonBuilder().create();
                        // Any exception in this block, including a null news list reaching the
                        // for-each in setNewsList, lands in the catch and closes the screen with
                        // the format error.
                        try {
                            final MainNewsModel mainNewsModel = gson.fromJson(response, MainNewsModel.class);
                            // Gson returns null for an empty response body, which takes the
                            // no-data branch rather than the catch.
                            if (mainNewsModel != null) {
                                setNewsList(mainNewsModel);
                            } else {
                                AlertMessage.showMessage_closeActivity(context, MainNewsActivity.this, "ERROR", "No data available, please try again later.");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            AlertMessage.showMessage_closeActivity(context, MainNewsActivity.this, "ERROR", "Wrong data format, please try again later.");
                            // The return does not skip the finally block, so the dialog is still
                            // dismissed after the alert is raised.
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
                       if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Every Volley error gets this same message, whatever its cause, and the
                        // alert closes the activity.
                        AlertMessage.showMessage_closeActivity(context, MainNewsActivity.this, "ERROR", "Network connection to slow, please try again later.");
                    }
                });

        // Tagging with the activity lets onDestroy cancel this request through cancelAll(this);
        // both calls must use the same object.
        stringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        requestQueue.add(stringRequest);
        // Shown after queueing; Volley posts its callbacks to the main thread later, so the dialog
        // is already showing when a callback dismisses it.
        progressDialog.show();
    }

    /**
     * Inflates with no parent, so the root's own layout attributes are not applied; addView later
     * attaches it with the container's default layout parameters.
     */
    private View getBodyView(int resItemId) {
        return LayoutInflater.from(getApplicationContext())
                .inflate(resItemId, null, false);
    }

    /**
     * Appends one row per item without clearing newsListBody first. An empty list leaves the
     * container empty; a null list throws, and the caller's catch reports it as a format error.
     */
    private void setNewsList(MainNewsModel mainNewsModel) {
        List<MainNewsModel.NewsBean> newsEntityList = mainNewsModel.getNews();
        for(MainNewsModel.NewsBean newsEntity:newsEntityList){
            final View newsListItemView = getBodyView(R.layout.item_sports_news);
            View itemView = setNewsListItemData(newsListItemView,newsEntity);
            newsListBody.addView(itemView);
        }
    }

    /**
     * Binds one item into the given row and returns that same view. The title, details and image
     * are copied into final locals so the click listener sends exactly the values the row was
     * built from.
     */
    private View setNewsListItemData(View itemView ,MainNewsModel.NewsBean newsEntity){
        ImageView newsImageView = (ImageView) itemView.findViewById(R.id.ivNewsIamge);
        TextView newsTitleView = (TextView) itemView.findViewById(R.id.labelNewsTitle);
        TextView newsPublishView =(TextView) itemView.findViewById(R.id.labelNewsDate);
        TextView labelNewsRead = (TextView) itemView.findViewById(R.id.labelNewsRead);

        // Picasso loads asynchronously, so the row is added to the list before its image arrives.
        Picasso.with(context).load(newsEntity.getImage()).into(newsImageView);
        newsTitleView.setText(newsEntity.getTitle());
        // The fixed prefix and suffix strings are joined with the item's publish date and total
        // view count.
        newsPublishView.setText("\u09aa\u09cd\u09b0\u0995\u09be\u09b6\u09bf\u09a4 \u09b9\u09af\u09bc\u09c7\u099b\u09c7 : " + newsEntity.getPub_date());
        labelNewsRead.setText(newsEntity.getTotal_view() + " \u09ac\u09be\u09b0 \u09aa\u09a0\u09bf\u09a4");

        final String newsTitle = newsEntity.getTitle();
        final String newsDetails = newsEntity.getDetails();
        final String newsImage = newsEntity.getImage();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys title, details and image must match the keys NewsDetailsActivity
                // reads in its onCreate.
                Intent newsClickIntent = new Intent(context,NewsDetailsActivity.class);
                newsClickIntent.putExtra("title", newsTitle);
                newsClickIntent.putExtra("details", newsDetails);
                newsClickIntent.putExtra("image", newsImage);
                startActivity(newsClickIntent);
            }
        });
        return itemView;
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and behaves like the back button;
     * returning false for any other item leaves it to the framework.
     */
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
        // The dialog is dismissed here too, because the activity can be destroyed while a request
        // is pending, and cancelAll then stops its callbacks from running.
        progressDialog.dismiss();
        // Releases the Facebook interstitial created in loadAdNew.
        fbInterAd.destroy();
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it has loaded; when it reports an
     * error, it falls back to loadGoogleFull. The displayed, dismissed, clicked and impression
     * callbacks do nothing.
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
                // Shown directly from the load callback, so the ad can cover the screen the moment
                // it is ready.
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
     * Second step of the ad chain, reached only from the Facebook error callback. It builds a
     * default AdRequest, creates a Google interstitial with the admob unit id from resources, and
     * shows it once loaded.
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
                // A load failure here is only logged with the SDK's error code; no further
                // fallback follows.
                Print.message("box__", "admob inter error -> " + i);
                super.onAdFailedToLoad(i);
            }
        });
        gInterAd.loadAd(adRequest);
    }
}
