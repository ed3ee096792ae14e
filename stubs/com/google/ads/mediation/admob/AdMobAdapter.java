// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), an ad service
// that is not rebuilt here: the AdMob network, under whose name an ad request's extras are kept.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
