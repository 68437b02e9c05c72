/*
 * Receives the Google Mobile Ads full-screen callbacks for an interstitial and logs each one under
 * the PrilaNorGameEngine tag. On dismissal or on failure to show, it drops the activity's ad
 * reference through the owning AdLoadHandler.
 */
package de.prilanor.fivecolors;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

final class AdCallback extends FullScreenContentCallback {
   final AdLoadHandler owner;

   AdCallback(AdLoadHandler owner) {
      this.owner = owner;
   }

   public final void onAdClicked() {
      Log.d("PrilaNorGameEngine", "Ad was clicked.");
   }

   public final void onAdDismissedFullScreenContent() {
      Log.d("PrilaNorGameEngine", "Ad dismissed fullscreen content.");
      // Clearing the field makes ShowAdRunnable skip this ad until another one is stored; a failed
      // show below clears it the same way.
      this.owner.activity.interstitialAd = null;
   }

   public final void onAdFailedToShowFullScreenContent(AdError error) {
      Log.e("PrilaNorGameEngine", "Ad failed to show fullscreen content.");
      this.owner.activity.interstitialAd = null;
   }

   public final void onAdImpression() {
      Log.d("PrilaNorGameEngine", "Ad recorded an impression.");
   }

   public final void onAdShowedFullScreenContent() {
      Log.d("PrilaNorGameEngine", "Ad showed fullscreen content.");
   }
}
