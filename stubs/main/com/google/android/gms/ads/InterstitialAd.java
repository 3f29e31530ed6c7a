// Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served here): it loads no ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * There is no isLoaded or show here, unlike the SDK class.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
