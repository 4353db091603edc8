/*
 * Lists live streams loaded as JSON from the "url" extra of the launching intent, and launches a
 * player activity chosen by each stream's type and content. onCreate configures the global image
 * loader, toolbar, pull-to-refresh and list, then starts an interstitial ad. If the network is
 * available, it also clears the app cache and fetches the list. fetchDataFromServer stores the
 * server-reported IP in userIp and fills StreamingAdapter. goPlay refuses to start any player
 * until userIp is set. Pull-to-refresh repeats the cache clear and fetch, and any failure shows an
 * alert that closes the activity.
 */
package com.alsara.rocks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alsara.rocks.R;
import com.alsara.rocks.adapter.StreamingAdapter;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.dataapi.StreamingApi;
import com.alsara.rocks.helper.OnRecycleItemClickListener;
import com.alsara.rocks.utils.AlertDialogManager;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.NetInfo;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;

import java.io.File;
import java.util.HashMap;

public class LiveActivity extends AppCompatActivity {
    private Context context;

    private InterstitialAd fbInterAd;
    private com.google.android.gms.ads.InterstitialAd gInterAd;
    private AdRequest adRequest;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Passed to StreamingAdapter together with the list.
     */
    TextView blankText;

    TextView notice;
    ProgressBar pbar;

    private RecyclerView listStreaming;
    private StreamingAdapter streamingAdapter;

    /**
     * Set from each successful parse. It stays null before the first response and whenever the
     * server sends no ip. Only CustomExoPlayerActivity receives it.
     */
    private String userIp;

    AlertDialogManager alert = new AlertDialogManager();

    private OnRecycleItemClickListener<StreamingApi.Streaming> itemClickListener = new OnRecycleItemClickListener<StreamingApi.Streaming>() {
        @Override
        public void onItemClicked(View itemView, StreamingApi.Streaming item) {
            goPlay(item);
        }
    };

    /**
     * Routes on the item's type, then content, both compared case-insensitively. Both must be
     * non-null, since equalsIgnoreCase is called on them. For example, "exclusive"+"m3u8" goes to
     * CustomExoPlayerActivity with url and ip, and "exclusive"+"youtube" or "others"+"youtube"
     * goes to YoutubeActivity. "others"+"m3u8" goes to ExoPlayerActivity, and "default"+"m3u8"
     * goes to HlsPlayActivity. Any other combination does nothing.
     */
    private void goPlay(StreamingApi.Streaming item) {
        // Checked before any routing, even for players that do not take the ip. The alert closes
        // this activity.
        if(userIp == null) {
            AlertMessage.showMessage_closeActivity(context, this, "ERROR", "User's ip address not found, please try again later");
            return;
        }

        if(item.getType().equalsIgnoreCase("exclusive"))
        {
            if(item.getContent().equalsIgnoreCase("m3u8")) {
                Intent inttv = new Intent(this, CustomExoPlayerActivity.class);
                inttv.putExtra("url", item.getUrl());
                inttv.putExtra("ip", userIp);
                startActivity(inttv);
            }
            else if(item.getContent().equalsIgnoreCase("youtube")) {
                Intent inttv = new Intent(this, YoutubeActivity.class);
                inttv.putExtra("url", item.getUrl());
                startActivity(inttv);
            }
        }
        else if(item.getType().equalsIgnoreCase("others"))
        {
            if(item.getContent().equalsIgnoreCase("youtube")) {
                Intent inttv = new Intent(this, YoutubeActivity.class);
                inttv.putExtra("url", item.getUrl());
                startActivity(inttv);
            }
            else if(item.getContent().equalsIgnoreCase("m3u8")){
                Intent inttv = new Intent(this, ExoPlayerActivity.class);
                inttv.putExtra("url", item.getUrl());
                startActivity(inttv);
            }
        }
        else if(item.getType().equalsIgnoreCase("default"))
        {
            if(item.getContent().equalsIgnoreCase("m3u8")) {
                Intent inttv = new Intent(this, HlsPlayActivity.class);
                inttv.putExtra("url", item.getUrl());
                startActivity(inttv);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configures the shared ImageLoader singleton so images displayed through it are cached in
        // memory and on disk by default.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        setContentView(R.layout.activity_live_home);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The Up arrow finishes the activity directly through this listener instead of through
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveActivity.this.finish();
            }
        });

        blankText = (TextView) findViewById(R.id.blankText);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // The spinner shows from the start and is cleared only when the first fetch responds or
        // fails.
        swipeContainer.setRefreshing(true);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh clears the cache first, just like the initial load, then
                // refetches the same URL.
                deleteCache(getApplicationContext());
                fetchDataFromServer(1);
            }
        });

        listStreaming = (RecyclerView) findViewById(R.id.listStreaming);

        streamingAdapter = new StreamingAdapter(this, blankText);
        streamingAdapter.setItemClickListener(itemClickListener);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        listStreaming.setLayoutManager(layoutManager);
        listStreaming.setHasFixedSize(true);
        listStreaming.setAdapter(streamingAdapter);

        loadAdNew();

        // When offline, no fetch is made and the alert closes the activity.
        if (NetInfo.isOnline(this)){
            deleteCache(getApplicationContext());
            fetchDataFromServer(0);
        }
        else {
            AlertMessage.showMessage_closeActivity(this, this, "Message", "No internet connection, please try again later");
        }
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
        fbInterAd.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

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

    private void loadGoogleFull() {
        adRequest = new AdRequest.Builder()
                .build();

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

    private void fetchDataFromServer(int val) {
        // Unlike the title, a missing "url" extra is passed on as null rather than defaulted.
        String API_URL = getIntent().getStringExtra("url");
        CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.GET, API_URL, new HashMap<String, String>(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new GsonBuilder().create();
                        try {
                            StreamingApi streamingApi = gson.fromJson(response, StreamingApi.class);
                            // Gson returns null for an empty body. That leaves userIp and the
                            // current list unchanged but still stops the spinner.
                            if (streamingApi != null) {
                                userIp = streamingApi.getIp();
                                streamingAdapter.setContents(streamingApi.getContent());
                            }
                        } catch (Exception e) {
                            AlertMessage.showMessage_closeActivity(context,
                                    LiveActivity.this,
                                    "ERROR",
                                    "Wrong data format, please try again later");
                            // The finally block still runs after this return, so the refresh
                            // spinner stops on a parse failure too.
                            return;
                        } finally {
                            swipeContainer.setRefreshing(false);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertMessage.showMessage_closeActivity(context,
                        LiveActivity.this,
                        "ERROR",
                        "Data load error, please try again later");
                swipeContainer.setRefreshing(false);
            }
        });
        customStringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        // This means a 3000 ms timeout, one retry, and a backoff multiplier of 1. Volley grows the
        // timeout by timeout × multiplier, so the retry waits 6000 ms. That gives up to about 9
        // seconds before the error listener runs.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(3000, 1, 1f);
        customStringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(customStringRequest);
    }

    /**
     * Any exception from the deletion is swallowed, and the boolean result is ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, so each directory is emptied before its own delete call. It stops at
     * the first child that fails, leaving the rest in place and returning false. Given the cache
     * directory, it removes that directory itself as well. A null path, or one that is neither
     * file nor directory, returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
