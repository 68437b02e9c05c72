/*
 * Marks a sign-in as pending on the activity and then drives playClient: when j() returns true it
 * calls o() before n(), otherwise only n(). Without a client nothing happens.
 */
package de.prilanor.fivecolors;

final class ConnectRunnable implements Runnable {
   final MainActivity activity;

   public final void run() {
      if (this.activity.playClient != null) {
         this.activity.signInPending = true;
         if (this.activity.playClient.j()) {
            this.activity.playClient.o();
            this.activity.playClient.n();
         } else {
            this.activity.playClient.n();
         }
      }

   }

   ConnectRunnable(MainActivity activity) {
      this.activity = activity;
   }
}
