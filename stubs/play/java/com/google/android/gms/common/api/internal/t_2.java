/* Stand-in for Google Play services sign-in and leaderboards (not served by the registries here): only what the game calls. */
package com.google.android.gms.common.api.internal;

import gamesclient.GamesClient;
import playapi.ApiClient;

/** The connection to Play services; it connects when asked. */
public final class t_2 {
    private final ApiClient.ConnectionCallbacks callbacks;
    private boolean connected;
    public final GamesClient games = new GamesClient();

    public t_2(ApiClient.ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Whether it is connected. */
    public boolean j() {
        return connected;
    }

    /** Connects and reports onConnected. */
    public void n() {
        if (!connected) {
            connected = true;
            callbacks.onConnected(null);
        }
    }

    /** Disconnects. */
    public void o() {
        connected = false;
    }
}
