/*
 * Stand-in for Google Mobile Ads' ad listener (an ad service: not rebuilt). The stand-in ads never
 * load, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
