/*
 * Stand-in for the ad service's interstitial: no ad is ever loaded, so isLoaded() is false and
 * show() does nothing. It only lets the player run without the ad service.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
