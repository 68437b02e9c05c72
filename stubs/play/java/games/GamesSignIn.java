/* Stand-in for Google Play services sign-in and leaderboards (not served by the registries here): only what the game calls. */
package games;

import com.google.android.gms.common.api.internal.t_2;

import gamesclient.GamesClient;

public final class GamesSignIn {
    public static final Object api = "games";
    public static final Object scope = "games";

    public static GamesClient getClient(t_2 client, boolean silent) {
        return client.games;
    }

    public static GamesClient createClient(t_2 client, boolean silent) {
        return client.games;
    }
}
