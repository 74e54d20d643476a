/*
 * Stand-in for Google Mobile Ads' full-screen ad (an ad service: not rebuilt). It loads nothing:
 * isLoaded() is always false, so show() is never reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
