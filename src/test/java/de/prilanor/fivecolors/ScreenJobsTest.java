package de.prilanor.fivecolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import device.Device;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tutorial, help and exit screens and the menu's links. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    Device device = new Device();

    @After
    public void shutDown() {
        device.shutDown();
    }

    MainActivity menu() {
        return device.launch().frames(60).activity;
    }

    Intent started() {
        return shadowOf(device.activity).getNextStartedActivity();
    }

    @Test
    public void theTutorialFromPlayTakesFiveStepsThenStartsTheFirstGame() throws Exception {
        MainActivity activity = menu();
        GameScene tutorial = activity.tutorialScreen;
        // On a fresh start the Play tap leads to state 7, the tutorial screen being tested here.
        device.tap(768, 744).frames(20);
        assertEquals(7, activity.currentState);
        // Ten frames move the hint's startPos to the right and start fadeTime, with no input.
        float hintX = tutorial.startPos.x;
        device.frames(10);
        assertTrue(tutorial.startPos.x > hintX);
        assertTrue(tutorial.fadeTime > 0.0F);

        // A drag from (500, 990) to (680, 812) takes the tutorial to state 1.
        device.drag(500, 990, 680, 812);
        assertEquals(1, tutorial.state);
        // A drag that stops at x = 500 keeps state 1 and returns the piece to x = 307; the full
        // drag to 680 gives state 2.
        device.drag(307, 815, 500, 815);
        assertEquals(1, tutorial.state);
        assertEquals(307.0F, tutorial.piece.position.x, 0.0F);
        device.drag(307, 815, 680, 815);
        assertEquals(2, tutorial.state);
        device.tap(490, 627);
        assertEquals(3, tutorial.state);
        device.drag(1217, 630, 870, 990);
        assertEquals(4, tutorial.state);
        // The last tap ends the tutorial in a game of 5 tiles and writes tutShow="true" to
        // ConfigData.
        device.tap(700, 800).frames(20);
        assertEquals(2, activity.currentState);
        assertEquals(5, activity.gameBoard.activeTiles.size());
        assertTrue(new String(Files.readAllBytes(activity.getFileStreamPath("ConfigData").toPath()))
                .contains("tutShow=\"true\""));
    }

    @Test
    public void theTutorialFromTheMenuButtonReturnsToTheMenuAndBackLeavesIt() {
        MainActivity activity = menu();
        // (768, 1160) opens the tutorial from the menu, and back returns from it to state 4.
        device.tap(768, 1160).frames(20);
        assertEquals(7, activity.currentState);
        device.back().frames(20);
        assertEquals(4, activity.currentState);

        device.tap(768, 1160).frames(20);
        // Setting state 4 and calling changeState(4) skips the earlier steps; the tap at (860,
        // 993) then returns to the menu and leaves tutorialShown false.
        activity.tutorialScreen.state = 4;
        activity.tutorialScreen.changeState(4);
        device.tap(860, 993).frames(20);
        assertEquals(4, activity.currentState);
        assertEquals(false, activity.tutorialShown);
    }

    @Test
    public void helpShowsTwoPagesThenReturnsAndBackLeavesIt() {
        MainActivity activity = menu();
        // (1068, 1806) opens help at page 0; one tap turns to page 1, and the next leaves for
        // state 4.
        device.tap(1068, 1806).frames(20);
        assertEquals(6, activity.currentState);
        assertEquals(0, activity.helpScreen.frameIndex);
        device.tap(768, 1000);
        assertEquals(1, activity.helpScreen.frameIndex);
        device.tap(768, 1000).frames(20);
        assertEquals(4, activity.currentState);

        // Help opens at page 0 again, and back alone returns to state 4.
        device.tap(1068, 1806).frames(20);
        assertEquals(0, activity.helpScreen.frameIndex);
        device.back();
        assertEquals(4, activity.currentState);
    }

    @Test
    public void theExitScreenOpensMoreGamesGoesBackOrFinishes() {
        MainActivity activity = menu();
        // Back from the menu leads to state 9.
        device.back().frames(20);
        assertEquals(9, activity.currentState);
        // (480, 1700) starts an ACTION_VIEW intent for searchUrl, and (1064, 1700) returns to the
        // menu.
        device.tap(480, 1700);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.searchUrl, intent.getDataString());
        device.tap(1064, 1700).frames(20);
        assertEquals(4, activity.currentState);

        // Back from state 9 also returns to the menu, and so do pause then resume.
        device.back().frames(20).back();
        assertEquals(4, activity.currentState);
        device.back().frames(20).pause().resume();
        assertEquals(4, activity.currentState);
        // A tap at (768, 800) in state 9 finishes the activity.
        device.back().frames(20).tap(768, 800);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuLinksOpenTheStoreAndThePage() {
        MainActivity activity = menu();
        // (768, 1359) opens searchUrl, (868, 1806) a fixed web page, and the ad-free box
        // detailsUrl; each started() call takes the intent of the tap before it.
        device.tap(768, 1359);
        assertEquals(activity.searchUrl, started().getDataString());
        device.tap(868, 1806);
        assertEquals("http://www.facebook.com/ExamplePublisher", started().getDataString());
        HitBoxTap adFree = new HitBoxTap(activity.menuScreen.adFreeBounds);
        device.tap(adFree.x, adFree.y);
        assertEquals(activity.detailsUrl, started().getDataString());
    }

    @Test
    public void aStoreLinkThatNoActivityOpensLeavesTheMenuAndAdFreeShowsTheErrorDialog() {
        MainActivity activity = menu();
        // With activity checking on, Robolectric throws for an intent that no activity resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The store link fails without leaving the menu, which stays in state 4.
        device.tap(768, 1359);
        assertEquals(4, activity.currentState);
        HitBoxTap adFree = new HitBoxTap(activity.menuScreen.adFreeBounds);
        // The ad-free link fails into a showing AlertDialog with this fixed message.
        device.tap(adFree.x, adFree.y);
        assertEquals("Error: could not open Google Play Store link for 5 Colors AdFree",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The centre of a hit box. */
    static final class HitBoxTap {
        final float x;
        final float y;

        HitBoxTap(app.game.HitBox box) {
            // The centre is the top-left corner plus half the size on each axis: x 100 with width
            // 200 gives 200.
            x = box.x + box.width / 2;
            y = box.y + box.height / 2;
        }
    }
}
