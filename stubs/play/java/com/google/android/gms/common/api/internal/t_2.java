/* Stand-in for Google Play services sign-in and leaderboards (not served by the registries here): only what the game calls. */
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;

import gamesclient.GamesClient;
import playapi.ApiClient;

/**
 * The connection to Play services. It connects once the player has signed in to games, which the
 * app's preferences "games" keep under "signedIn"; until then a connect fails, with the sign-in
 * screen ("games.SIGN_IN") as its resolution.
 */
public final class t_2 {
    private final Context context;
    private final ApiClient.ConnectionCallbacks callbacks;
    private final ApiClient.OnConnectionFailedListener failedListener;
    private boolean connected;
    public final GamesClient games = new GamesClient();

    public t_2(Context context, ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** Whether it is connected. */
    public boolean j() {
        return connected;
    }

    /** Connects and reports onConnected when signed in, else reports onConnectionFailed. */
    public void n() {
        if (connected) {
            return;
        }
        if (context.getSharedPreferences("games", 0).getBoolean("signedIn", false)) {
            connected = true;
            callbacks.onConnected(null);
        } else {
            failedListener.onConnectionFailed(new ConnectionResult(new Intent("games.SIGN_IN")));
        }
    }

    /** Disconnects. */
    public void o() {
        connected = false;
    }
}
