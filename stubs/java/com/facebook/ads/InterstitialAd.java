// Plain stand-in for the Facebook Audience Network ads SDK (com.facebook.ads); not the real library.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Never loads an ad: loadAd() answers onError with a no-fill error, posted on the main thread.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    /**
     * Drops the listener, so an answer still on its way reaches no one.
     */
    public void destroy() {
        adListener = null;
    }

    /**
     * Nothing is ever loaded, so there is nothing to show.
     */
    public boolean show() {
        return false;
    }
}
