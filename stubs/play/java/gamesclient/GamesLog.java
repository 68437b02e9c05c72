/* Stand-in for Google Play services sign-in and leaderboards (not served by the registries here): only what the game calls. */
package gamesclient;

import android.util.Log;

public final class GamesLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
