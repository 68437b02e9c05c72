package de.prilanor.fivecolors;

import android.app.Activity;
import android.app.AlertDialog;
import app.game.Game;

final class ErrorDialogRunnable implements Runnable {
   public final void run() {
      // Game.listener has to be an Activity for this cast to work.
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder((Activity) Game.listener);
      // The dialog cannot be cancelled, so the only way to close it is OK.
      builder.setMessage("Error: could not open Google Play Store link for 5 Colors AdFree").setCancelable(false).setPositiveButton("OK", new OkListener());
      AlertDialog dialog = builder.create();
      dialog.show();
   }
}
