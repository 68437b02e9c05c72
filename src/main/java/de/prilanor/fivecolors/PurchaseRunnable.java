/*
 * Starts the intent that a GamesSignIn client builds from the leaderboard_id string, but only when
 * a Play client exists and playConnected is set. Request code 5001 identifies the result in
 * onActivityResult.
 */
package de.prilanor.fivecolors;

import games.GamesSignIn;

final class PurchaseRunnable implements Runnable {
   final MainActivity activity;

   public final void run() {
      if (this.activity.playClient != null && this.activity.playConnected) {
         String message = this.activity.getString(R.string.leaderboard_id);
         this.activity.startActivityForResult(GamesSignIn.createClient(this.activity.playClient, true).createIntent(message), 5001);
      }

   }

   PurchaseRunnable(MainActivity activity) {
      this.activity = activity;
   }
}
