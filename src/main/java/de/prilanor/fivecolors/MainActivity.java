/*
 * Runs the game as one activity. onCreate sets up a fullscreen surface with a 1536 by 2048 design
 * canvas, an optional games-service client and the ads SDK. onResourcesReady then creates the
 * splash screen and enters state 8. updateFrame(f) advances the current screen's logic and input,
 * and updateState draws it, repainting the screen just left over it with a fading tint after every
 * setState. Once the splash alpha reaches 1, one guarded pass loads settings, saved scores, every
 * screen object, texture and sound, and two small XML files in app-private storage hold scores and
 * settings, written by saveScore and saveConfig.
 */
package de.prilanor.fivecolors;

import app.game.FontData;
import app.game.Color;
import app.game.Game;
import app.game.HitBox;
import app.game.GameListener;
import app.game.SoundEffect;
import app.game.Texture;
import app.game.TextureCache;
import app.game.Vec2;

import games.GamesSignIn;

import gamesclient.GamesClient;
import gamesclient.GamesLog;

import playapi.ApiClient;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Xml;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

public class MainActivity
extends Game
implements GameListener, ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener {
    /**
     * Store build selector: 7 skips the games client and fixes the scale divisor at 2 in onCreate,
     * and 6 makes openStoreLink build a flagged intent instead of a plain view intent.
     */
    public int storeVariant = 3;
    /**
     * Read from the "tutShow" config attribute and written back by saveConfig; while false, the
     * menu's Play button routes to the tutorial (state 7) instead of a new game.
     */
    boolean tutorialShown = false;
    /**
     * Set at the very end of the post-splash load; it stops that load from running twice, and
     * onPause and onResume check it before touching gameBoard or changing state.
     */
    boolean gameInitialized = false;
    /**
     * highScore and lastScore are kept in step with highScoreText and lastScoreText by saveScore
     * and by the score load after the splash.
     */
    int lastScore = 0;
    int highScore = 0;
    /**
     * detailsUrl is opened by the menu's ad-free button; searchUrl is opened by openStoreLink for
     * every store variant.
     */
    String detailsUrl = "market://details?id=com.example.fivecolors";
    String searchUrl = "market://search?q=pub:ExamplePublisher";
    /**
     * Stays null when storeVariant is 7 or the availability check in onCreate returns nonzero;
     * each use in this class checks it for null first.
     */
    com.google.android.gms.common.api.internal.t_2 playClient = null;
    /**
     * Consulted by onConnectionFailed, which makes at most one resolution attempt while it is true
     * and then clears it.
     */
    boolean signInPending = false;
    /**
     * Set by onConnected or the check in onCreate, cleared on suspension or failure; it gates
     * score submission and picks what the highscore button queues.
     */
    boolean playConnected = false;
    /**
     * Set when Play sends a first-time player into the tutorial.
     */
    public boolean restartRequested = false;
    /**
     * The screen objects are built in the post-splash load, except splashScreen, which
     * onResourcesReady creates; until then they are null, so the other screens' paths must not run
     * before that load.
     */
    GameBoard gameBoard;
    GameScene tutorialScreen;
    GameOverScreen menuScreen;
    TitleScreen helpScreen;
    MenuScreen endScreen;
    InfoScreen splashScreen;
    /**
     * State numbers; setState moves the old currentState into previousState so the fade can draw
     * the screen being left.
     */
    public int currentState = 1;
    public int previousState = 1;
    Texture backdrop;
    /**
     * Fade tint for the screen being left; its four channels are always set together, to 1 by
     * setState and lowered toward 0 by updateFrame.
     */
    Color tintColor = new Color(Color.WHITE);
    /**
     * Reset to 0 on each real state change and advanced by updateFrame only while below 10, in the
     * same units as f.
     */
    public float elapsedTime = 0;
    public String lastScoreText = "0";
    public String highScoreText = "0";
    FontData textFont;
    /**
     * Set by the load callback on success and cleared on failure, so a failed load leaves no stale
     * ad behind.
     */
    InterstitialAd interstitialAd = null;
    /**
     * Flipped to true by the MobileAds initialization callback; loadInterstitialAd does nothing
     * before then.
     */
    private boolean adsLoaded = false;
    private boolean adsEnabled = true;

    /**
     * Only request code 9001 with RESULT_OK and an existing client repeats the playClient.n() call
     * that onStart makes; other results just go to the base class.
     */
    @Override
    public final void onActivityResult(int n, int n2, Intent intent) {
        super.onActivityResult(n, n2, intent);
        if ((n == 9001) && (n2 == RESULT_OK) && (playClient != null)) {
            playClient.n();
        }
    }

    /**
     * Called by the games client; saveScore and the menu's highscore button read the flag set
     * here.
     */
    @Override
    public final void onConnected(Bundle bundle) {
        playConnected = true;
    }

    /**
     * Requires both adsLoaded and adsEnabled; the request is built and sent on the UI thread with
     * the ad unit id from resources. A loaded ad is kept in interstitialAd with an AdCallback
     * attached, and a failed load clears it after the base handler runs. Calling this while an ad
     * is held starts another load that replaces it on success.
     */
    public final void loadInterstitialAd() {
        if (adsLoaded) {
            if (adsEnabled) {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Context context = MainActivity.this;
                        String string = MainActivity.this.getString(R.string.interstitial_ad_id);
                        InterstitialAdLoadCallback interstitialAdLoadCallback = new AdLoadHandler(MainActivity.this) {
                            @Override
                            public final void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                MainActivity.this.interstitialAd = null;
                            }

                            @Override
                            public final void onAdLoaded(InterstitialAd interstitialAd) {
                                MainActivity.this.interstitialAd = interstitialAd;
                                interstitialAd.setFullScreenContentCallback(new AdCallback(this));
                            }
                        };
                        InterstitialAd.load(context, string, adRequest, interstitialAdLoadCallback);
                    }
                });
            }
        }
    }

    /**
     * Takes gameBoard.score and, when a connected client exists, submits it to the leaderboard
     * named in resources, only logging if the service dies. It then raises highScore if beaten,
     * always overwrites lastScore, refreshes both texts and rewrites the "highscore" XML file. For
     * example, with highScore 120 and a score of 90, the file gets highScore="120" and
     * lastScore="90". Write errors are printed and swallowed, so the in-memory scores change even
     * when the file does not.
     */
    public final void saveScore() {
        int n = gameBoard.score;
        if ((playClient != null) && playConnected) {
            String leaderboardId = getString(R.string.leaderboard_id);
            // GamesSignIn.getClient may yield null, in which case submission is skipped without
            // any message.
            GamesClient gamesClient = GamesSignIn.getClient(playClient, false);
            if (gamesClient != null) {
                try {
                    gamesClient.submitScore(leaderboardId, n);
                } catch (RemoteException e) {
                    GamesLog.warn("LeaderboardsImpl", "service died");
                }
            }
        }
        if (n > highScore) {
            highScore = n;
        }
        lastScore = n;
        highScoreText = Integer.toString(highScore);
        lastScoreText = Integer.toString(lastScore);
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "Hscore");
            xmlSerializer.attribute("", "highScore", Integer.toString(highScore));
            xmlSerializer.attribute("", "lastScore", Integer.toString(lastScore));
            xmlSerializer.endTag("", "Hscore");
            xmlSerializer.endDocument();
            // MODE_PRIVATE replaces the whole file each time, so it holds only the latest pair of
            // scores.
            FileOutputStream stream = this.openFileOutput("highscore", MODE_PRIVATE);
            stream.write(stringWriter.toString().getBytes());
            stream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onConnectionSuspended(int n) {
        playConnected = false;
    }

    /**
     * The title feature is dropped before setContentView, as Android requires, and the fullscreen
     * flag, design size and listener are all in place before super.onCreate runs.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        firstRun = true;
        MainActivity.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MainActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MainActivity.this.setLandscapeDesign();
        // Layout numbers in the post-splash load use this canvas; the 768 used there is half of
        // the 1536 width.
        MainActivity.this.designWidth = 1536;
        MainActivity.this.designHeight = 2048;
        listener = this;
        MainActivity.this.setContentView(R.layout.main);
        super.onCreate(bundle);
        hideSystemUi();
        // round the pixel scale down to 8, 4 or 2, or up to at least 1
        float f = pixelScale;
        if (f >= 8) {
            f = 8;
        } else if (f >= 4) {
            f = 4;
        } else if (f >= 2) {
            f = 2;
        } else if (f < 1) {
            f = 1;
        }
        // With storeVariant 7 the divisor is fixed at 2, giving scaleFactor 0.5 on any screen;
        // otherwise pixelScale 5 becomes 4 and scaleFactor 0.25, while 1.5 passes through
        // unchanged and gives about 0.667.
        scaleFactor = 1 / (this.storeVariant != 7 ? f : 2);
        Game.glHolder.setBackgroundColor(0, 0, 0);
        if (this.storeVariant != 7) {
            // Only a zero result builds the games client; any other value leaves playClient null
            // and the games features off.
            int availability = com.google.android.gms.common.c_2.c(this, 12451000);
            if (availability == 0) {
                // The client uses the default account, the GamesSignIn API and scope, and this
                // activity for both connection callbacks; it is cast to the concrete client type
                // the rest of the class calls.
                ApiClient.Builder builder = new ApiClient.Builder(this);
                builder.useDefaultAccount();
                builder.addApi(GamesSignIn.api);
                builder.addScope(GamesSignIn.scope);
                builder.addConnectionCallbacks(this);
                builder.addOnConnectionFailedListener(this);
                this.playClient = (com.google.android.gms.common.api.internal.t_2) builder.build();
            }
            if (this.playClient != null) {
                // If playClient.j() returns true, playConnected is set here without waiting for
                // onConnected.
                boolean connected = this.playClient.j();
                if (connected) {
                    this.playConnected = true;
                }
            }
        }

        // Initialization completes asynchronously; until the callback sets adsLoaded, calls to
        // loadInterstitialAd are dropped.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                MainActivity.this.adsLoaded = true;
            }
        });
    }


    /**
     * A move to a different state restarts the cross-fade: elapsedTime goes to 0 and the tint to
     * opaque white, so updateState first paints the old screen fully over the new one. Calling it
     * with the current state skips that reset but still runs both switches and leaves
     * previousState equal to currentState.
     */
    public final void setState(int n) {
        if (n != currentState) {
            elapsedTime = 0;
            tintColor.alpha = 1;
            tintColor.blue = 1;
            tintColor.green = 1;
            tintColor.red = 1;
        }
        // leave the old state
        switch (StateIndex.of(currentState)) {
            // Leaving the game board queues a ShowAdRunnable on the UI thread.
            case 1: {
                MainActivity.this.runOnUiThread(new ShowAdRunnable(this));
                break;
            }
            // Restores the black background from onCreate, undoing the grey that entry case 7
            // below sets.
            case 7: {
                Game.glHolder.setBackgroundColor(0, 0, 0);
            }
        }
        // enter the new state
        switch (n - 1) {
            // The new state is matched as n - 1, so setState(2), used for a new game, lands here
            // and requests focus.
            case 1: {
                requestFocus();
                break;
            }
            // setState(6), used by the menu's help button, restarts the help screen at its first
            // frame fully visible.
            case 5: {
                helpScreen.alpha = 1;
                helpScreen.frameIndex = 0;
                break;
            }
            // setState(7) restarts the tutorial at step 0.
            case 6: {
                GameScene tutorial = tutorialScreen;
                tutorial.state = 0;
                tutorial.changeState(0);
                break;
            }
            // setState(8), as called by onResourcesReady, switches to a grey background with each
            // channel at 0.298.
            case 7: {
                Game.glHolder.setBackgroundColor(0.298F, 0.298F, 0.298F);
                break;
            }
        }
        // Must run before currentState is overwritten, or the fade would draw the new screen
        // instead of the old one.
        previousState = currentState;
        currentState = n;
    }

    /**
     * Any failure clears playConnected. Only while signInPending is set, and only if
     * connectionResult.f0() returns true, is connectionResult.h0(this) called; signInPending is
     * cleared either way, so one pending sign-in gets one attempt.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        this.playConnected = false;
        if (this.signInPending) {
            if (connectionResult.f0()) {
                try {
                    connectionResult.h0(this);
                }
                catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
            this.signInPending = false;
        }
    }

    /**
     * Paints the current screen untinted, then, while the fade is still running, paints
     * previousState's screen again with tintColor. Index values without a case paint nothing in
     * that pass. The splash adds an alpha-blend command to its batch before drawing its texture.
     */
    public final void updateState() {
        switch (StateIndex.of(currentState)) {
            case 8: {
                Texture texture = endScreen.backdrop;
                endScreen.batch.drawTextureAt(texture, endScreen.position, Color.WHITE);
                break;
            }
            case 1: {
                gameBoard.draw(Color.WHITE);
                break;
            }
            case 5: {
                helpScreen.draw(Color.WHITE);
                break;
            }
            case 3: {
                menuScreen.draw(Color.WHITE);
                break;
            }
            case 6: {
                tutorialScreen.paint(Color.WHITE);
                break;
            }
            case 7: {
                InfoScreen splash = splashScreen;
                splash.batch.addAlphaBlendCommand();
                splash.batch.drawTextureAt(splash.texture, Vec2.ZERO, Color.WHITE);
            }
        }
        // draw the previous screen on top while it fades out
        if (tintColor.alpha > 0) {
            // Because tintColor's channels move together, the old screen is drawn with all four at
            // the current fade level, from 1 just after setState down toward 0.
            switch (StateIndex.of(previousState)) {
                case 8: {
                    Texture texture = endScreen.backdrop;
                    endScreen.batch.drawTextureAt(texture, endScreen.position, tintColor);
                    break;
                }
                case 1: {
                    gameBoard.draw(tintColor);
                    break;
                }
                case 5: {
                    helpScreen.draw(tintColor);
                    break;
                }
                case 3: {
                    menuScreen.draw(tintColor);
                    break;
                }
                case 6: {
                    tutorialScreen.paint(tintColor);
                    break;
                }
                case 7: {
                    InfoScreen splash = splashScreen;
                    splash.batch.addAlphaBlendCommand();
                    splash.batch.drawTextureAt(splash.texture, Vec2.ZERO, tintColor);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called with the loaded texture cache: keeps the background texture, builds the splash screen
     * with its image, then calls setState(8), which also switches to the grey background.
     */
    public final void onResourcesReady(TextureCache textureCache) {
        backdrop = textureCache.getBackgroundTexture();
        splashScreen = new InfoScreen(this);
        splashScreen.texture = textureCache.loadTexture("gfx/splashScreen");
        setState(8);
    }

    /**
     * Losing focus does nothing; regaining it hides the system UI again.
     */
    @Override
    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z) {
            hideSystemUi();
        }
    }

    /**
     * Fades run on a 0 to 256 scale at f / 0.002 per call, so a full fade spans 0.512 units of f;
     * at f = 1/60 a step is about 8.33 and the fade lasts about 31 calls. After that, the current
     * screen's logic and input run.
     */
    public final void updateFrame(float f) {
        // fade step on the 0..256 tint scale
        double step = f / 0.002;
        // Stops accumulating once it reaches 10, so it can overshoot by at most one f.
        if (elapsedTime < 10) {
            elapsedTime += f;
        }
        // Alpha 1 maps to 256 here, so the first step after setState starts from the top of the
        // scale.
        double fade = tintColor.alpha * 256.0F;
        if (fade > 0.0) {
            double remaining = fade - step;
            // When the fade ends and the screen left was index 5, the help screen is reset to its
            // first frame at full alpha.
            if (remaining <= 0.0) {
                int sceneIndex = SceneIndexMap.stateIndex[StateIndex.of(currentState)];
                if (StateIndex.of(previousState) == 5) {
                    helpScreen.frameIndex = 0;
                    helpScreen.alpha = 1;
                }
            }
            // Remaining values of 255 or more snap back to full white, values at or below 0 end
            // the fade, and anything between becomes remaining / 256; for example 256 - 8.33 =
            // 247.67 gives alpha about 0.967.
            if (remaining >= 255.0) {
                tintColor.alpha = 1;
                tintColor.blue = 1;
                tintColor.green = 1;
                tintColor.red = 1;
            } else if (remaining <= 0.0) {
                tintColor.alpha = 0;
                tintColor.blue = 0;
                tintColor.green = 0;
                tintColor.red = 0;
            } else {
                float value = (float) (remaining / 256.0);
                tintColor.alpha = value;
                tintColor.blue = value;
                tintColor.green = value;
                tintColor.red = value;
            }
        }
        switch (StateIndex.of(currentState)) {
            // A tap counts only when sensorInputB is pressed and sensorInputA is not; its position
            // then picks one button in priority order. Back and the menu button go to state 4,
            // another button calls openStoreLink, and the exit area finishes the activity.
            case 8: {
                MenuScreen end = endScreen;
                if (end.activity.consumeBackPress()) {
                    end.activity.setState(4);
                }
                if (!end.activity.sensorInputA.isPressed() && end.activity.sensorInputB.isPressed()) {
                    Vec2 touch = end.activity.sensorInputB.getPosition();
                    if (end.moreGamesButton.contains(touch)) {
                        end.activity.openStoreLink();
                    } else if (end.menuButton.contains(touch)) {
                        end.activity.setState(4);
                    } else if (end.exitBounds.contains(touch)) {
                        end.activity.finish();
                    }
                }
                break;
            }
            case 1: {
                gameBoard.update(f);
                break;
            }
            // Alpha falls at 2 per unit of f and is clamped at 0, so a frame fades out in 0.5
            // units. Each tap shows the next frame at full alpha; tapping past frameCount - 1
            // clamps to the last frame, hides it and returns to state 4, as does the back button.
            case 5: {
                TitleScreen help = helpScreen;
                if (help.alpha > 0) {
                    help.alpha -= f * 2;
                }
                if (help.alpha < 0) {
                    help.alpha = 0;
                }
                if (!help.activity.sensorInputA.isPressed() && help.activity.sensorInputB.isPressed()) {
                    help.frameIndex += 1;
                    help.alpha = 1;
                    if (help.frameIndex > (help.frameCount - 1)) {
                        help.alpha = 0;
                        help.frameIndex = (help.frameCount - 1);
                        help.activity.setState(4);
                    }
                }
                if (help.activity.consumeBackPress()) {
                    help.alpha = 0;
                    help.activity.setState(4);
                }
                break;
            }
            // Back goes to state 9. A tap runs at most one action, checked in this order: store
            // link, help (state 6), ad-free page, Play, sound toggle, tutorial (state 7),
            // highscore, social page, then privacy.
            case 3: {
                GameOverScreen menu = menuScreen;
                if (menu.activity.consumeBackPress()) {
                    menu.activity.setState(9);
                }
                if (!menu.activity.sensorInputA.isPressed() && menu.activity.sensorInputB.isPressed()) {
                    Vec2 touch = menu.activity.sensorInputA.getPosition();
                    if (menu.moreGamesBounds.contains(touch)) {
                        menu.activity.openStoreLink();
                    } else if (menu.helpBounds.contains(touch)) {
                        menu.activity.setState(6);
                    } else if (menu.adFreeBounds.contains(touch)) {
                        MainActivity activity = menu.activity;
                        try {
                            // Opens detailsUrl; if starting it throws, an ErrorDialogRunnable is
                            // queued on the UI thread.
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.detailsUrl)));
                        } catch (Exception e) {
                            activity.runOnUiThread(new ErrorDialogRunnable());
                        }
                    } else if (menu.playBounds.contains(touch)) {
                        // A player who hasn't seen the tutorial is sent there with
                        // restartRequested set; otherwise state 2 starts and newGame is called on
                        // the board.
                        if (!menu.activity.tutorialShown) {
                            menu.activity.setState(7);
                            menu.activity.restartRequested = true;
                        } else {
                            menu.activity.setState(2);
                            menu.activity.gameBoard.newGame();
                        }
                    } else if (menu.soundBounds.contains(touch)) {
                        // The toggle is saved straight away so it survives a restart.
                        if (!menu.activity.soundDisabled) {
                            menu.activity.soundDisabled = true;
                        } else {
                            menu.activity.soundDisabled = false;
                        }
                        menu.activity.saveConfig();
                    } else if (menu.tutorialBounds.contains(touch)) {
                        menu.activity.setState(7);
                    } else {
                        // The highscore button reacts only when a client exists: without a
                        // connection it queues ConnectRunnable, with one PurchaseRunnable, and
                        // either way updateFrame returns at once.
                        if ((menu.highscoreBounds.contains(touch)) && (menu.activity.playClient != null)) {
                            if (!menu.activity.playConnected) {
                                menu.activity.runOnUiThread(new ConnectRunnable(menu.activity));
                                return;
                            }
                            menu.activity.runOnUiThread(new PurchaseRunnable(menu.activity));
                            return;
                        }
                        if (menu.facebookBounds.contains(touch)) {
                            try {
                                // Opens a fixed web page; any failure to start it is ignored.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.facebook.com/ExamplePublisher"));
                                menu.activity.startActivity(intent);
                            } catch (Exception ignored) {
                            }
                        } else if (menu.activity.needsConsent && menu.privacyBounds.contains(touch)) {
                            // The privacy button counts only when needsConsent is set.
                            menu.activity.showConsentFormLater();
                        }
                    }
                }
                break;
            }
            case 6: {
                GameScene tutorial = tutorialScreen;
                int state = tutorial.state;
                if ((state == 0) || (state == 1) || (state == 3)) {
                    // move the hint towards its end point, then restart it at its start point
                    if (tutorial.targetPos.x < tutorial.midPos.x) {
                        // Steps 0, 1 and 3 animate a hint by moving startPos toward midPos at
                        // speed * f per axis, clamped so it never overshoots; which side of midPos
                        // targetPos lies on decides the direction. An axis where targetPos equals
                        // midPos is not moved.
                        if (tutorial.startPos.x < tutorial.midPos.x) {
                            tutorial.startPos.x = tutorial.speed * f + tutorial.startPos.x;
                            if (tutorial.startPos.x > tutorial.midPos.x) {
                                tutorial.startPos.x = tutorial.midPos.x;
                            }
                        }
                    } else if (tutorial.targetPos.x > tutorial.midPos.x) {
                        if (tutorial.startPos.x > tutorial.midPos.x) {
                            tutorial.startPos.x = tutorial.startPos.x - tutorial.speed * f;
                            if (tutorial.startPos.x < tutorial.midPos.x) {
                                tutorial.startPos.x = tutorial.midPos.x;
                            }
                        }
                    }
                    if (tutorial.targetPos.y < tutorial.midPos.y) {
                        if (tutorial.startPos.y < tutorial.midPos.y) {
                            tutorial.startPos.y = f * tutorial.speed + tutorial.startPos.y;
                            if (tutorial.startPos.y > tutorial.midPos.y) {
                                tutorial.startPos.y = tutorial.midPos.y;
                            }
                        }
                    } else if (tutorial.targetPos.y > tutorial.midPos.y) {
                        if (tutorial.startPos.y > tutorial.midPos.y) {
                            tutorial.startPos.y = tutorial.startPos.y - f * tutorial.speed;
                            if (tutorial.startPos.y < tutorial.midPos.y) {
                                tutorial.startPos.y = tutorial.midPos.y;
                            }
                        }
                    }
                    // Arrival restarts the hint at targetPos with fadeTime 0; otherwise fadeTime
                    // is the squared length of delta, filled by Vec2.subtract from startPos and
                    // targetPos, divided by distance and doubled, so a squared length of 10000
                    // with distance 20000 gives 1.
                    if ((tutorial.startPos.y == tutorial.midPos.y) && (tutorial.startPos.x == tutorial.midPos.x)) {
                        tutorial.fadeTime = 0;
                        tutorial.startPos.y = tutorial.targetPos.y;
                        tutorial.startPos.x = tutorial.targetPos.x;
                    } else {
                        Vec2.subtract(tutorial.startPos, tutorial.targetPos, tutorial.delta);
                        tutorial.fadeTime = tutorial.delta.lengthSquared() / tutorial.distance * 2.0F;
                    }
                }
                // While sensorInputA is pressed without B, a press inside the piece's bounds sets
                // animating; with both pressed, a piece already grabbed follows the touch, except
                // at steps 2 and 4.
                if (tutorial.activity.sensorInputA.isPressed()) {
                    if (!tutorial.activity.sensorInputB.isPressed()) {
                        if (tutorial.piece.bounds.contains(tutorial.activity.sensorInputA.getPosition())) {
                            tutorial.animating = true;
                        }
                    } else if (tutorial.animating) {
                        int pieceState = tutorial.state;
                        if ((pieceState != 2) && (pieceState != 4)) {
                            tutorial.piece.setPosition(tutorial.activity.sensorInputA.getPosition());
                        }
                    }
                } else {
                    // With A released, steps other than 2 and 4 finish a drag: dropping the piece
                    // with its bounds over midPos advances a step, and the piece always snaps back
                    // to piecePos.
                    int pieceState = tutorial.state;
                    if ((pieceState != 2) && (pieceState != 4)) {
                        if (tutorial.animating) {
                            if (tutorial.piece.bounds.contains(tutorial.midPos)) {
                                tutorial.state += 1;
                                tutorial.changeState(tutorial.state);
                            }
                            tutorial.piece.setPosition(tutorial.piecePos);
                        }
                    } else if (tutorial.activity.sensorInputB.isPressed()) {
                        // At steps 2 and 4 a tap on the piece advances and returns; at step 4 a
                        // tap anywhere in the viewport also advances.
                        if (tutorial.piece.bounds.contains(tutorial.activity.sensorInputB.getPosition())) {
                            tutorial.state += 1;
                            tutorial.changeState(tutorial.state);
                            return;
                        }
                        if (tutorial.state == 4 && tutorial.viewport.contains(tutorial.activity.sensorInputB.getPosition())) {
                            tutorial.state += 1;
                            tutorial.changeState(tutorial.state);
                        }
                    }
                    // Cleared on every release, so the next drag must start inside the piece
                    // again.
                    tutorial.animating = false;
                }
                if (tutorial.activity.consumeBackPress()) {
                    tutorial.activity.setState(4);
                }
                break;
            }
            case 7: {
                InfoScreen splash = this.splashScreen;
                splash.alpha += f;
                // splash.alpha rises by f each call; once it reaches 1 the one-time load below
                // runs.
                if (splash.alpha >= 1) {
                    MainActivity activity = splash.activity;
                    if (!activity.gameInitialized) {
                        // first run after the splash: load settings, screens and scores
                        activity.textFont = FontData.load(activity);
                        try (FileInputStream input = activity.openFileInput("ConfigData");
                             FileInputStream stream = new FileInputStream(input.getFD())) {
                            // A missing or unreadable config file is ignored, and the current
                            // flags stay as they are. Both streams are closed either way.
                            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
                            // An absent attribute comes back empty, which Boolean.parseBoolean
                            // reads as false.
                            String noSound = root.getAttribute("noSound");
                            if (noSound != null) {
                                activity.soundDisabled = Boolean.parseBoolean(noSound);
                            }
                            String tutShow = root.getAttribute("tutShow");
                            if (tutShow != null) {
                                activity.tutorialShown = Boolean.parseBoolean(tutShow);
                            }
                            String noMusic = root.getAttribute("noMusic");
                            if (noMusic != null) {
                                activity.musicDisabled = Boolean.parseBoolean(noMusic);
                            }
                        }
                        catch (Exception ex) {
                        }
                        // The logo is centred on the 1536 canvas: a 600-wide logo lands at x 468,
                        // the same x the 600-wide buttons below use.
                        GameOverScreen menu = new GameOverScreen(activity);
                        activity.menuScreen = menu;
                        TextureCache textures = activity.textureCache;
                        Texture logo = textures.loadTexture("gfx/gameLogo");
                        menu.logoTexture = logo;
                        if (logo != null) {
                            menu.logoPosition.x = (menu.activity.designWidth - logo.width) / 2.0F;
                        }
                        Texture adFree = textures.loadTexture("gfx/buttonAdFree");
                        menu.adFreeTexture = adFree;
                        if (adFree != null) {
                            // The ad-free button sits in the bottom-right corner of the visible
                            // area, inset by viewRect and moved down 2 units.
                            HitBox bounds = menu.adFreeBounds;
                            bounds.width = adFree.width;
                            bounds.height = adFree.height;
                            bounds.x = menu.activity.designWidth - menu.activity.viewRect.x - bounds.width;
                            bounds.y = menu.activity.designHeight - menu.activity.viewRect.y - bounds.height + 2.0F;
                        }
                        menu.playTexture = textures.loadTexture("gfx/buttonPlay");
                        menu.helpTexture = textures.loadTexture("gfx/buttonHelp");
                        menu.soundOnTexture = textures.loadTexture("gfx/buttonSound");
                        menu.soundOffTexture = textures.loadTexture("gfx/buttonSoundOff");
                        menu.moreGamesTexture = textures.loadTexture("gfx/buttonMoreGames");
                        menu.facebookTexture = textures.loadTexture("gfx/buttonFacebook");
                        menu.privacyTexture = textures.loadTexture("gfx/buttonPrivacy");
                        menu.highscoreTexture = textures.loadTexture("gfx/buttonHighscore");
                        Texture tutorialButton = textures.loadTexture("gfx/buttonTutorial");
                        menu.tutorialTexture = tutorialButton;
                        menu.tutorialBounds = new HitBox(468, 1103, tutorialButton.width, tutorialButton.height);
                        menu.tutorialPosition = new Vec2(468.0F, 1103.0F);
                        TitleScreen help = new TitleScreen(activity);
                        activity.helpScreen = help;
                        help.textures = activity.textureCache;
                        help.frames = new Texture[help.frameCount];
                        help.frames[0] = help.textures.loadTexture("gfx/how2Play1");
                        help.frames[1] = help.textures.loadTexture("gfx/how2Play2");
                        // The board is built before the tutorial, whose piece Tile points back at
                        // gameBoard.
                        GameBoard board = new GameBoard(activity);
                        activity.gameBoard = board;
                        TextureCache boardTextures = activity.textureCache;
                        board.movesTexture = boardTextures.loadTexture("gfx/movesBack");
                        board.moveIconTexture = boardTextures.loadTexture("gfx/movesOn");
                        board.coronaTexture = boardTextures.loadTexture("gfx/corona");
                        board.connectHorizTexture = boardTextures.loadTexture("gfx/connectHoriz");
                        board.connectVertTexture = boardTextures.loadTexture("gfx/connectVert");
                        board.pauseButtonTexture = boardTextures.loadTexture("gfx/buttonPause");
                        board.gameOverTexture = boardTextures.loadTexture("gfx/gameOver");
                        board.resumeTexture = boardTextures.loadTexture("gfx/buttonResume");
                        board.menuTexture = boardTextures.loadTexture("gfx/buttonMenu");
                        board.cellTexture = boardTextures.loadTexture("gfx/dotEmpty");
                        board.redTexture = boardTextures.loadTexture("gfx/dotRed");
                        board.blueTexture = boardTextures.loadTexture("gfx/dotBlue");
                        board.greenTexture = boardTextures.loadTexture("gfx/dotGreen");
                        board.magentaTexture = boardTextures.loadTexture("gfx/dotMagenta");
                        board.blockTexture = boardTextures.loadTexture("gfx/dotBlock");
                        board.yellowTexture = boardTextures.loadTexture("gfx/dotYellow");
                        board.lockedTexture = boardTextures.loadTexture("gfx/dotGray");
                        board.flashTexture = boardTextures.loadTexture("gfx/set");
                        // The horizontal connector is anchored at its left edge halfway down, the
                        // vertical one at its top edge halfway across.
                        board.connectHorizOrigin = new Vec2(0.0F, board.connectHorizTexture.halfHeight);
                        board.connectVertOrigin = new Vec2(board.connectVertTexture.halfWidth, 0.0F);
                        board.pauseButtonPosition = new Vec2(1206.0F, 300.0F);
                        board.pauseButtonBounds = new HitBox(board.pauseButtonPosition.y - 50.0F);
                        board.gameOverPosition = new Vec2(0.0F, 540.0F);
                        // Resume and menu hit boxes are 600 by 128 at x 468, centred on the 1536
                        // canvas (468 + 600 + 468), with menu 150 units below resume.
                        board.resumeBounds = new HitBox(468, 992, 600, 128);
                        board.menuBounds = new HitBox(468, 1142, 600, 128);
                        // Labels are centred on x 768 for text scaled by 1.5: a word 200 units
                        // wide becomes 300, so it starts at 768 - 150 = 618. textFont, loaded at
                        // the start of this pass, must already exist here.
                        board.scoreLabelPosition = new Vec2(768.0F - board.activity.textFont.measure("score").x * 1.5F / 2.0F, 200.0F);
                        board.scorePosition = new Vec2(768.0F - board.activity.textFont.measure("0").x * 1.5F / 2.0F, 300.0F);
                        board.movesLabelPosition.x = (768.0F - board.activity.textFont.measure("Moves").x * 1.5F / 2.0F);
                        // The grid takes its size from gridSize, and 100 Tile objects are made up
                        // front in tilePool.
                        board.grid = new Tile[(int) board.gridSize.x][(int) board.gridSize.y];
                        board.tilePool = new Tile[100];
                        int x = 0;
                        while (x < 100) {
                            board.tilePool[x] = new Tile(board.activity);
                            ++x;
                        }
                        // Origins at texture centres, so these sprites are positioned by their
                        // middles.
                        board.tileOrigin = new Vec2(board.redTexture.halfWidth, board.redTexture.halfHeight);
                        board.cellOrigin = new Vec2(board.cellTexture.halfWidth, board.cellTexture.halfHeight);
                        board.coronaOrigin = new Vec2(board.coronaTexture.halfWidth, board.coronaTexture.halfHeight);
                        board.flashOrigin = new Vec2(board.flashTexture.halfWidth, board.flashTexture.halfHeight);
                        board.removeSound = new SoundEffect(board.activity, "snd/remove");
                        new SoundEffect(board.activity, "snd/birthBlock");
                        board.birthSounds = new SoundEffect[3];
                        board.birthSounds[0] = new SoundEffect(board.activity, "snd/birth1");
                        board.birthSounds[1] = new SoundEffect(board.activity, "snd/birth2");
                        board.birthSounds[2] = new SoundEffect(board.activity, "snd/birth3");
                        // Only the wrong-move sound is wrapped in SoundCooldown.
                        board.wrongSound = new SoundCooldown(new SoundEffect(board.activity, "snd/wrong"));
                        board.matchSound = new SoundEffect(board.activity, "snd/match");
                        GameScene tutorial = new GameScene(activity);
                        activity.tutorialScreen = tutorial;
                        TextureCache tutorialTextures = activity.textureCache;
                        Tile piece = new Tile(tutorial.activity);
                        tutorial.piece = piece;
                        piece.board = tutorial.activity.gameBoard;
                        piece.fadeIn = 1;
                        piece.highlightScale = (1.5F);
                        tutorial.tileImages = new Texture[5];
                        tutorial.tileImages[0] = tutorialTextures.loadTexture("gfx/tut1");
                        tutorial.tileImages[1] = tutorialTextures.loadTexture("gfx/tut2");
                        tutorial.tileImages[2] = tutorialTextures.loadTexture("gfx/tut3");
                        tutorial.tileImages[3] = tutorialTextures.loadTexture("gfx/tut4");
                        tutorial.tileImages[4] = tutorialTextures.loadTexture("gfx/tut5");
                        tutorial.overlayImage = tutorialTextures.loadTexture("gfx/tutFinger");
                        MenuScreen end = new MenuScreen(activity);
                        activity.endScreen = end;
                        end.backdrop = activity.textureCache.loadTexture("gfx/endScreen");
                        // A missing attribute leaves that score untouched; any failure, from a
                        // missing file to a bad number, resets both scores to 0 and both texts to
                        // "0".
                        try {
                            FileInputStream input = activity.openFileInput("highscore");
                            FileInputStream stream = new FileInputStream(input.getFD());
                            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
                            String highScoreValue = root.getAttribute("highScore");
                            if (highScoreValue.length() > 0) {
                                activity.highScoreText = "";
                                activity.highScoreText += highScoreValue;
                                activity.highScore = Integer.parseInt(highScoreValue);
                            }
                            String lastScoreValue = root.getAttribute("lastScore");
                            if (lastScoreValue.length() > 0) {
                                activity.lastScoreText = "";
                                activity.lastScoreText += lastScoreValue;
                                activity.lastScore = Integer.parseInt(lastScoreValue);
                            }
                            stream.close();
                            input.close();
                        }
                        catch (Exception ex) {
                            activity.highScore = 0;
                            activity.lastScore = 0;
                            activity.highScoreText = "0";
                            activity.lastScoreText = "0";
                        }
                        // gameInitialized is set last, after the board reset and the switch to
                        // state 4, so the load runs once and onPause or onResume act only after
                        // every screen exists.
                        activity.gameBoard.reset();
                        activity.setState(4);
                        activity.requestFocus();
                        activity.gameInitialized = true;
                    }
                }
                break;
            }
        }
    }

    /**
     * Writes the three flags as attributes of a ConfigData element to the "ConfigData" file, using
     * the same names the splash load reads; any failure is dropped silently.
     */
    public final void saveConfig() {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "ConfigData");
            xmlSerializer.attribute("", "noSound", Boolean.toString(soundDisabled));
            xmlSerializer.attribute("", "noMusic", Boolean.toString(musicDisabled));
            xmlSerializer.attribute("", "tutShow", Boolean.toString(tutorialShown));
            xmlSerializer.endTag("", "ConfigData");
            xmlSerializer.endDocument();
            FileOutputStream stream = this.openFileOutput("ConfigData", MODE_PRIVATE);
            stream.write(stringWriter.toString().getBytes());
            stream.close();
        }
        catch (Exception e) {
        }
    }

    /**
     * Every variant opens searchUrl: variant 6 sets it as the intent data with new-task, clear-top
     * and include-stopped-packages flags, and others use a plain view intent. Failures to start
     * are ignored.
     */
    public final void openStoreLink() {
        Intent intent;
        if (storeVariant == 6) {
            intent = new Intent();
            intent.setData(Uri.parse(searchUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(searchUrl));
        }
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Pausing mid-game (state 2) saves the current score and sets the board's menuOpen flag;
     * nothing happens before the load has finished.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        if (gameInitialized) {
            if (currentState == 2) {
                saveScore();
                gameBoard.menuOpen = true;
            }
        }
    }

    /**
     * Coming back while in state 9, which the back button on the menu leads to, returns to state
     * 4.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        if (gameInitialized && currentState == 9) {
            setState(4);
        }
    }

    /**
     * Whenever a client exists, onStart calls playClient.n() and onStop calls playClient.o(), so
     * the two calls follow the activity's start and stop.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (playClient != null) {
            playClient.n();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (playClient != null) {
            playClient.o();
        }
    }
}
