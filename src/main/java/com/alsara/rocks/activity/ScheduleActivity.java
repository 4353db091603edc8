/*
 * Shows the match schedule for one series, fetched from a URL passed in the launching Intent along
 * with the toolbar title. onCreate reads the extras, sends a single Volley GET and starts an
 * interstitial ad. The response is parsed with Gson into Schedules, and each ScheduleBean is
 * inflated into its own row appended to seriesScheduleBody. Any network, parse or null-result
 * failure shows an alert that closes the activity.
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
import com.alsara.rocks.models.Schedules;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.utils.Print;
import com.alsara.rocks.volley.CustomStringRequest;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ScheduleActivity extends AppCompatActivity {

    private Context context;

    /**
     * Copied from the Intent extras; a missing extra is replaced with an empty string, so the
     * toolbar and the request never receive null.
     */
    private String url, title;

    private com.google.android.gms.ads.InterstitialAd gInterAd; // Full
    private InterstitialAd fbInterAd; // Full
    private ProgressDialog progressDialog;
    private AdRequest adRequest;


    /**
     * Receives one inflated row per scheduled match; rows are only ever appended, never removed.
     */
    public LinearLayout seriesScheduleBody;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_schedule);


        // Get intent value
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        title = (title == null) ? "" : title;
        url = (url == null) ? "" : url;

        context = ScheduleActivity.this; // Set context

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Set views
        seriesScheduleBody = (LinearLayout) findViewById(R.id.seriesScheduleBody);

        // The request is queued before the ad load starts; the two run independently.
        sendRequest();
         loadAdNew(); // Set new Facebook Ads
    }


    // Send request for series schedule
    private void sendRequest() {

        // Create loader
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        // The user cannot cancel the loader; both the success and the error callbacks close it.
        progressDialog.setCancelable(false);

        // Create request
        HashMap<String, String> params = new HashMap<>();
        // The url field is used exactly as received from the Intent, with an empty parameter map.
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Parse data using GSON
                Gson gson = new GsonBuilder().create();
                try {
                    Schedules seriesSchedules = gson.fromJson(response, Schedules.class);
                    // A null parse result is treated as "no data" and closes the screen instead of
                    // building rows.
                    if (seriesSchedules != null) {
                        setScheduleList(seriesSchedules);
                    } else {
                        AlertMessage.showMessage_closeActivity(context, ScheduleActivity.this, "ERROR", "No data, please try again later.");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AlertMessage.showMessage_closeActivity(context, ScheduleActivity.this, "ERROR", "Wrong data loaded, please try again later.");
                } finally {
                    // Closes the loader whether rows were built, the data was null or parsing
                    // threw.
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
                AlertMessage.showMessage_closeActivity(context, ScheduleActivity.this, "ERROR", "Network connection to slow, please try again later.");
            }
        });

        // Send request
        request.setTag(this);
        RequestQueue queue = MyApplication.getRequestQueue(this);
        queue.add(request);
        progressDialog.show();
    }


    // Inflate a layout
    private View getBodyView(int res) {
        // With a null parent and attachToRoot false, the bare row is returned; the layout_
        // attributes on its XML root are not applied, and addView gives it default LinearLayout
        // parameters.
        return LayoutInflater.from(getApplicationContext()).inflate(res, null, false);
    }


    // Add a view for each scheduled match
    private void setScheduleList(Schedules seriesSchedules) {
        // Rows are added in list order. An empty list adds no rows and shows no message.
        List<Schedules.ScheduleBean> data = seriesSchedules.getSchedule();
        for (Schedules.ScheduleBean scheduleItem : data) {
            View view = getBodyView(R.layout.item_schedule_list);
            seriesScheduleBody.addView(setScheduleListItemData(view, scheduleItem));
        }
    }


    private View setScheduleListItemData(View view, Schedules.ScheduleBean scheduleItem) {

        ImageView team1Image = (ImageView) view.findViewById(R.id.team1Image);
        ImageView team2Image = (ImageView) view.findViewById(R.id.team2Image);
        TextView matchDateTime = (TextView) view.findViewById(R.id.matchDateTime);
        TextView team1Name = (TextView) view.findViewById(R.id.team1Name);
        TextView team2Name = (TextView) view.findViewById(R.id.team2Name);
        TextView matchVenue = (TextView) view.findViewById(R.id.matchVenue);
        TextView matchStatus = (TextView) view.findViewById(R.id.matchStatus);

        // Example: desc "1st Test", ground "G" and city "C" produce "1st Test, G, C".
        String info = scheduleItem.getMatchDesc() + ", " + scheduleItem.getGround() + ", " + scheduleItem.getCity();

        // Each flag URL is built by putting the team id into a fixed path pattern; for example,
        // team id 2 gives a file ending in team_2.jpg.
        String teamImage1 = "http://i.cricketcb.com/i/stats/flags/web/official_flags/team_" + scheduleItem.getTeam1Id() + ".jpg";
        String teamImage2 = "http://i.cricketcb.com/i/stats/flags/web/official_flags/team_" + scheduleItem.getTeam2Id() + ".jpg";

        // Parse date and Time
        long timeStamp = scheduleItem.getStartDate();
        Date date = new Date(timeStamp);
        // The pattern yields the short day name, day, short month name and year, then a 12-hour
        // time with AM/PM, in the device's default locale and time zone; the result is then
        // upper-cased.
        SimpleDateFormat format = new SimpleDateFormat("E, dd MMM yyyy - hh:mm a");
        matchDateTime.setText(format.format(date).toUpperCase());

        team1Name.setText(scheduleItem.getTeam1Name());
        team2Name.setText(scheduleItem.getTeam2Name());
        matchVenue.setText(info);

        // Load images
        Picasso.with(context).load(teamImage1).into(team1Image);
        Picasso.with(context).load(teamImage2).into(team2Image);

        // An empty status hides the status label completely; any other value is shown as it is.
        if(scheduleItem.getStatus().equals("")) {
            matchStatus.setVisibility(View.GONE);
        } else {
            matchStatus.setText(scheduleItem.getStatus());
        }

        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Returns false instead of calling super, so any other menu item is left unhandled.
        return false;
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
     * Requests a Facebook interstitial and shows it from its load callback; on an error it falls
     * back to loadGoogleFull, so only one network ends up showing an ad.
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
     * Builds a fresh AdMob interstitial, shown from its load callback; a failure is only logged,
     * with no further fallback.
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

}
