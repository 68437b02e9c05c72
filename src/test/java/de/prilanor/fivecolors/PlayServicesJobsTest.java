package de.prilanor.fivecolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.game.Color;
import app.game.Game;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The leaderboard, privacy consent and the interstitial ad. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesJobsTest {
    Device device = new Device();

    @After
    public void shutDown() {
        device.shutDown();
    }

    /** A game started from the menu, given that score, and left through its menu. */
    void playAndLeave(int score) {
        device.activity.tutorialShown = true;
        device.tap(768, 744).frames(5);
        device.activity.gameBoard.score = score;
        // Back opens the in-game menu, and (768, 1206) there leaves for the menu, state 4.
        device.back().frames(2).tap(768, 1206).frames(5);
        assertEquals(4, device.activity.currentState);
    }

    int lastRequest() {
        return shadowOf(device.activity).peekNextStartedActivityForResult().requestCode;
    }

    @Test
    public void highscoreSignsInThroughTheSignInScreenThenOpensTheLeaderboardAndScoresAreSubmitted() {
        MainActivity activity = device.launch().frames(60).activity;
        String id = activity.getString(R.string.leaderboard_id);
        playAndLeave(12);
        // Before sign-in the score of 12 is not submitted.
        assertTrue(activity.playClient.games.scores.isEmpty());

        // (768, 974) is the highscore button; while signed out it starts sign-in with request code
        // 9001.
        device.tap(768, 974);
        assertEquals(9001, lastRequest());
        // result takes that request off the queue and returns CANCELED, so the next tap asks for
        // sign-in again.
        device.result(Activity.RESULT_CANCELED).tap(768, 974);
        assertEquals(9001, lastRequest());
        // OK signs in through the games preferences, so the same tap now opens request 5001 with
        // "leaderboard:" plus the id as its data.
        device.result(Activity.RESULT_OK).tap(768, 974);
        ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5001, leaderboard.requestCode);
        assertEquals("leaderboard:" + id, leaderboard.intent.getDataString());
        playAndLeave(33);
        assertEquals(Integer.valueOf(33), activity.playClient.games.scores.get(id));

        // The sign-in is kept in preferences, so after restart the tap goes straight to the
        // leaderboard.
        device.restart().frames(60).tap(768, 974);
        assertEquals(5001, lastRequest());
    }

    @Test
    public void consentIsAskedAtTheFirstStartAndThePrivacyButtonShowsTheFormAgain() {
        MainActivity activity = device.launch().frames(60).activity;
        assertTrue(activity.getSharedPreferences("consent", 0).getBoolean("obtained", false));
        // At first start the consent flag is stored and needsConsent is set, and the menu then
        // draws the privacy texture.
        assertTrue(activity.needsConsent);
        Game.renderQueue.counts[0] = 0;
        activity.menuScreen.draw(Color.WHITE);
        assertTrue(MenuJobsTest.queued(activity.menuScreen.privacyTexture));

        // With the preferences cleared, the privacy button at (468, 1806) stores the flag again.
        activity.getSharedPreferences("consent", 0).edit().clear().commit();
        device.tap(468, 1806);
        assertTrue(activity.getSharedPreferences("consent", 0).getBoolean("obtained", false));
    }

    @Test
    public void theInterstitialLoadsWithAGameShowsWhenItIsLeftAndIsThenDropped() {
        MainActivity activity = device.launch().frames(60).activity;
        activity.tutorialShown = true;
        // No ad exists at the menu; starting a game loads one, and leaving the game clears it.
        assertNull(activity.interstitialAd);
        device.tap(768, 744).frames(5);
        assertNotNull(activity.interstitialAd);
        device.back().frames(2).tap(768, 1206).frames(5);
        assertEquals(4, activity.currentState);
        assertNull(activity.interstitialAd);

        device.tap(768, 744).frames(5);
        InterstitialAd ad = activity.interstitialAd;
        // Telling the callback the ad failed to show clears interstitialAd; the reference taken
        // before stays non-null.
        new AdCallback(new AdLoadHandler(activity) {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
            }
        }).onAdFailedToShowFullScreenContent(new AdError());
        assertNotNull(ad);
        assertNull(activity.interstitialAd);
    }
}
