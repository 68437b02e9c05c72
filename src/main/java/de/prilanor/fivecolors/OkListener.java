/*
 * Does nothing on click; the AlertDialog button closes the dialog itself.
 */
package de.prilanor.fivecolors;

import android.content.DialogInterface;

final class OkListener implements android.content.DialogInterface.OnClickListener {
   public final void onClick(DialogInterface dialog, int which) {
   }
}
