// Plain stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); not the real library.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
