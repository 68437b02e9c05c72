/* Stand-in for Google Play services sign-in and leaderboards (not served by the registries here): only what the game calls. */
package com.google.android.gms.common;

import android.content.Context;

/** Availability of Play services. */
public final class c_2 {
    /** 0: available. */
    public static int c(Context context, int minimumVersion) {
        return 0;
    }
}
