/*
 * Stand-in for the ad service's InterstitialAd, so the app builds and runs without it. No ad is
 * ever loaded, so none is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        // Fixed false here; the real class reports true once loadAd has succeeded.
        return false;
    }

    public void show() {
    }
}
