/*
 * Shows the stored interstitial ad, if any; the field is read once, so the null check and show()
 * use the same object.
 */
package de.prilanor.fivecolors;

import com.google.android.gms.ads.interstitial.InterstitialAd;

final class ShowAdRunnable implements Runnable {
   final MainActivity activity;

   ShowAdRunnable(MainActivity activity) {
      this.activity = activity;
   }

   public final void run() {
      InterstitialAd ad = this.activity.interstitialAd;
      if (ad != null) {
         ad.show(this.activity);
      }

   }
}
