/* Stand-in for Google Play services sign-in and leaderboards (not served by the registries here): only what the game calls. */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/** A failed connection, with the activity (resolution) that may fix it, or none. */
public final class ConnectionResult {
    private final Intent resolution;

    public ConnectionResult(Intent resolution) {
        this.resolution = resolution;
    }

    /** Whether there is a resolution. */
    public boolean f0() {
        return resolution != null;
    }

    /** Starts the resolution for result 9001. */
    public void h0(Activity activity) throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution, 9001);
    }
}
