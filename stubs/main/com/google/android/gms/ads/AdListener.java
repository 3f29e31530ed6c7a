// Stand-in for the Google Mobile Ads SDK's AdListener (not served here): no ad ever calls it.
package com.google.android.gms.ads;

/**
 * Only onAdClosed is declared here, unlike the SDK class, which also has onAdLoaded and other
 * callbacks.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
