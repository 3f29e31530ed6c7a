/*
 * Creates an AdMob banner for a given activity, starts loading it and appends it to a
 * LinearLayout. The interstitial unit id is kept here for FinalSetup's InterstitialAd.
 */
package ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAds {

    private static String bannerUnitId = "YOUR_BANNER_AD_UNIT_ID" ;
    public static String interstitialUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID" ;
    public BannerAds(){

    }


    public static void showBanner(Activity activity,LinearLayout linearLayout){
        // Each call makes a new AdView, so every call adds another banner to the layout.
        AdView mAdView = new AdView(activity);
        mAdView.setAdUnitId(bannerUnitId);
        mAdView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        linearLayout.addView(mAdView);
    }



}
