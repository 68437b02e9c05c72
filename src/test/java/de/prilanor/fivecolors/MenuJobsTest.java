package de.prilanor.fivecolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.game.Color;
import app.game.Game;
import app.game.RenderNode;
import app.game.Texture;

import device.Device;

import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch, the sound setting and the scores. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    Device device = new Device();

    @After
    public void shutDown() {
        device.shutDown();
    }

    static void writeFile(String name, String text) throws Exception {
        // MODE_PRIVATE replaces any earlier content; the text is written as bytes in the
        // platform's default charset.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE);
        out.write(text.getBytes());
        out.close();
    }

    static String readFile(Device device, String name) throws Exception {
        // getFileStreamPath names the same files directory that openFileOutput writes to, so this
        // reads what writeFile or the app stored.
        return new String(Files.readAllBytes(device.activity.getFileStreamPath(name).toPath()));
    }

    /** Whether the last screen drawn into the render queue holds the texture. */
    static boolean queued(Texture texture) {
        for (int i = 0; i < Game.renderQueue.counts[0]; i++) {
            RenderNode node = Game.renderQueue.commands[0][i];
            // Textures are compared by reference, and type 2 nodes are never counted.
            if (node.type != 2 && node.texture == texture) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchAsksConsentShowsTheSplashThenTheMenuWithTheScores() throws Exception {
        // A highscore file written before launch supplies both scores, read in both as texts and
        // as the highScore int.
        writeFile("highscore", "<Hscore highScore=\"120\" lastScore=\"80\"/>");
        device.launch().frames(2);
        // After two frames the activity is in state 8 and has already stored the consent flag; 60
        // more frames lead to state 4.
        assertEquals(8, device.activity.currentState);
        assertTrue(device.activity.getSharedPreferences("consent", 0).getBoolean("obtained", false));
        device.frames(60);
        assertEquals(4, device.activity.currentState);
        assertEquals("80", device.activity.lastScoreText);
        assertEquals("120", device.activity.highScoreText);
        assertEquals(120, device.activity.highScore);
    }

    @Test
    public void soundButtonTurnsEffectsOffAndOnAndIsKeptOverARestart() throws Exception {
        device.launch().frames(60);
        MainActivity activity = device.activity;
        // Before the toggle a sound plays with a result of 0 or more; afterwards play returns -1.
        assertTrue(activity.gameBoard.removeSound.play() >= 0);
        // (668, 1806) is the sound button; each tap writes the new noSound value to ConfigData at
        // once.
        device.tap(668, 1806);
        assertTrue(activity.soundDisabled);
        assertTrue(readFile(device, "ConfigData").contains("noSound=\"true\""));
        assertEquals(-1, activity.gameBoard.removeSound.play());
        // Zeroing the count leaves only the nodes that the menu's draw queues, so queued can see
        // which sound texture is drawn.
        Game.renderQueue.counts[0] = 0;
        activity.menuScreen.draw(Color.WHITE);
        assertTrue(queued(activity.menuScreen.soundOffTexture));
        assertFalse(queued(activity.menuScreen.soundOnTexture));

        // After restart soundDisabled is true again, read from ConfigData; a second tap turns it
        // off and writes false.
        device.restart().frames(60);
        assertTrue(device.activity.soundDisabled);
        device.tap(668, 1806);
        assertFalse(device.activity.soundDisabled);
        assertTrue(readFile(device, "ConfigData").contains("noSound=\"false\""));
    }

    @Test
    public void aLeftGameSetsTheScoresAndTheyAreReadBackAtTheNextStart() throws Exception {
        device.launch().frames(60);
        device.activity.tutorialShown = true;
        device.tap(768, 744).frames(20);
        assertEquals(2, device.activity.currentState);
        // The score is set directly rather than played; leaving through back and (768, 1206)
        // stores 42 as both last and high score.
        device.activity.gameBoard.score = 42;
        device.back().frames(2).tap(768, 1206).frames(20);
        assertEquals(4, device.activity.currentState);
        assertEquals("42", device.activity.lastScoreText);
        assertEquals("42", device.activity.highScoreText);

        device.activity.gameBoard.score = 7;
        // A lower score changes only the last score: 7 is below 42, so the high score stays.
        device.activity.saveScore();
        assertEquals("7", device.activity.lastScoreText);
        assertEquals("42", device.activity.highScoreText);

        device.restart().frames(60);
        assertEquals("7", device.activity.lastScoreText);
        assertEquals("42", device.activity.highScoreText);
    }

    @Test
    public void aMissingOrUnreadableHighscoreGivesZeroAndAMissingConfigKeepsTheDefaults() throws Exception {
        // A highscore file that is not XML gives zero scores; no ConfigData was written, so both
        // flags stay false.
        writeFile("highscore", "not xml");
        device.launch().frames(60);
        assertEquals("0", device.activity.lastScoreText);
        assertEquals("0", device.activity.highScoreText);
        assertFalse(device.activity.soundDisabled);
        assertFalse(device.activity.tutorialShown);

        // delete must succeed, which shows the file existed; with it gone the next start also
        // gives 0.
        assertTrue(device.activity.getFileStreamPath("highscore").delete());
        device.restart().frames(60);
        assertEquals(0, device.activity.highScore);
        assertEquals("0", device.activity.lastScoreText);
    }
}
