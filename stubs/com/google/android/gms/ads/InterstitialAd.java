package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial: the app only declares a field of this type.
 */
public class InterstitialAd {
}
