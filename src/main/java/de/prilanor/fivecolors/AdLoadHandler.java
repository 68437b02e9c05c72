package de.prilanor.fivecolors;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The interstitial's load callback. It knows the activity that holds the ad, so the AdCallback it
 * hands the loaded ad can clear that activity's reference.
 */
abstract class AdLoadHandler extends InterstitialAdLoadCallback {
   final MainActivity activity;

   AdLoadHandler(MainActivity activity) {
      this.activity = activity;
   }
}
