/* Stand-in for Google Play services sign-in and leaderboards (not served by the registries here): only what the game calls. */
package gamesclient;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/** Leaderboards: keeps the last score submitted to each. */
public final class GamesClient {
    public final Map<String, Integer> scores = new HashMap<>();

    public void submitScore(String leaderboardId, int score) throws RemoteException {
        scores.put(leaderboardId, score);
    }

    /** The intent that shows that leaderboard. */
    public Intent createIntent(String leaderboardId) {
        return new Intent("games.SHOW_LEADERBOARD", Uri.parse("leaderboard:" + leaderboardId));
    }
}
