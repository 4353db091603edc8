/*
 * Displays one news item whose title, details and image arrive as intent extras, and runs the same
 * interstitial ad chain as the list screen. onCreate replaces missing extras with empty strings,
 * sets the toolbar title, hands the image to Picasso, writes the details as plain text, then
 * starts the ad load. This screen makes no network request of its own, so onDestroy only releases
 * the Facebook ad.
 */
package com.alsara.rocks.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.alsara.rocks.R;
import com.alsara.rocks.utils.Print;
import com.squareup.picasso.Picasso;

public class NewsDetailsActivity extends AppCompatActivity {
    private Context context;
    /**
     * Filled from the extras that MainNewsActivity puts into its row click listener.
     */
    private String title, image, details;
    TextView detailsNewsText;
    ImageView detailsNewsImageView;
    private InterstitialAd fbInterAd;
    private com.google.android.gms.ads.InterstitialAd gInterAd;
    private AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        title = getIntent().getStringExtra("title");
        details = getIntent().getStringExtra("details");
        image = getIntent().getStringExtra("image");

        if (title == null) {
            title = "";
        }

        if (details == null) {
            details = "";
        }

        if (image == null) {
            image = "";
        }
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        detailsNewsImageView = (ImageView) findViewById(R.id.detailsNewsImageView);
        detailsNewsText = (TextView) findViewById(R.id.detailsNewsText);

        // Picasso fetches the image asynchronously; the text below is set without waiting for it.
        Picasso.with(context).load(image).into(detailsNewsImageView);
        // Html.fromHtml parses the details as HTML, and toString keeps only the text, so the
        // markup is removed and any links or styling are lost.
        detailsNewsText.setText(Html.fromHtml(details).toString());

        //call ad loader
        loadAdNew();
    }

    /**
     * The up arrow behaves like back; any other item is left to the framework.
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
        // Releases the Facebook interstitial; the Google one exists only after a Facebook error.
        fbInterAd.destroy();
    }

    /**
     * Facebook interstitial that is shown as soon as it loads, falling back to loadGoogleFull when
     * it reports an error.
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
     * Fallback interstitial using the admob unit id, shown once it loads; a failure is only logged
     * with its error code.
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
}
