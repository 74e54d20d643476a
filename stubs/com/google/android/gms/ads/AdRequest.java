/*
 * Stand-in for Google Mobile Ads' ad request (an ad service: not rebuilt). A request carries
 * nothing and is never sent.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
