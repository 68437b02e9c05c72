package de.prilanor.fivecolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.game.Color;
import app.game.Game;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The leaderboard, privacy consent and the interstitial ad (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesJobsTest {
    Device device = new Device();

    @After
    public void shutDown() {
        device.shutDown();
    }

    @Test
    public void theLeaderboardButtonSignsInThenOpensTheLeaderboard() {
        MainActivity activity = device.launch().frames(60).activity;
        assertTrue(activity.playConnected);
        activity.playClient.o();
        activity.playConnected = false;
        device.tap(768, 974);
        assertTrue(activity.playClient.j());
        assertTrue(activity.playConnected);

        device.tap(768, 974);
        ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5001, leaderboard.requestCode);
        String id = activity.getString(R.string.leaderboard_id);
        assertEquals("leaderboard:" + id, leaderboard.intent.getDataString());

        activity.gameBoard.score = 33;
        activity.saveScore();
        assertEquals(Integer.valueOf(33), activity.playClient.games.scores.get(id));
    }

    @Test
    public void aFailedSignInStartsItsResolutionAndItsResultConnectsAgain() {
        MainActivity activity = device.launch().frames(60).activity;
        Intent resolution = new Intent("sign-in");
        activity.onConnectionFailed(new ConnectionResult(resolution));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.playClient.o();
        activity.signInPending = true;
        activity.onConnectionFailed(new ConnectionResult(resolution));
        assertFalse(activity.playConnected);
        assertFalse(activity.signInPending);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.playClient.j());
        assertTrue(activity.playConnected);
    }

    @Test
    public void consentIsAskedAtTheFirstStartAndThePrivacyButtonShowsTheFormAgain() {
        MainActivity activity = device.launch().frames(60).activity;
        assertTrue(activity.getSharedPreferences("consent", 0).getBoolean("obtained", false));
        assertTrue(activity.needsConsent);
        Game.renderQueue.counts[0] = 0;
        activity.menuScreen.draw(Color.WHITE);
        assertTrue(MenuJobsTest.queued(activity.menuScreen.trophyTexture));

        activity.getSharedPreferences("consent", 0).edit().clear().commit();
        device.tap(468, 1806);
        assertTrue(activity.getSharedPreferences("consent", 0).getBoolean("obtained", false));
    }

    @Test
    public void theInterstitialLoadsWithAGameShowsWhenItIsLeftAndIsThenDropped() {
        MainActivity activity = device.launch().frames(60).activity;
        activity.tutorialShown = true;
        assertNull(activity.interstitialAd);
        device.tap(768, 744).frames(5);
        assertNotNull(activity.interstitialAd);
        device.back().frames(2).tap(768, 1206).frames(5);
        assertEquals(4, activity.currentState);
        assertNull(activity.interstitialAd);

        device.tap(768, 744).frames(5);
        InterstitialAd ad = activity.interstitialAd;
        new AdCallback(new AdLoadHandler(activity) {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
            }
        }).onAdFailedToShowFullScreenContent(new AdError());
        assertNotNull(ad);
        assertNull(activity.interstitialAd);
    }
}
