package de.prilanor.fivecolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.Color;
import app.game.Game;
import app.game.RenderNode;

import device.Device;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing a game and the in-game menu. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Device, and shutDown
     * destroys the activity that test launched.
     */
    Device device = new Device();
    /**
     * Set only by menu(); a test that launches on its own never fills it.
     */
    GameBoard board;

    @After
    public void shutDown() {
        device.shutDown();
    }

    /** The main menu, with the tutorial seen and the board's randomness seeded. */
    void menu() {
        // After 60 frames of 33 ms each the activity has passed the launch screens and shows the
        // menu, state 4, as MenuJobsTest checks.
        device.launch().frames(60);
        // Set before the Play tap so the tap opens a game, not the state 7 path that a first start
        // takes.
        device.activity.tutorialShown = true;
        // Seeded before the game starts, so any use of Game.random by the new game repeats from
        // run to run.
        Game.random = new Random(7);
        board = device.activity.gameBoard;
    }

    /** A game on an empty board with the given moves left. */
    void emptyGame(int moves) {
        menu();
        // (768, 744) is the horizontal centre of the 1536-wide surface and is the Play button in
        // every test; 20 frames follow the tap's own five.
        device.tap(768, 744).frames(20);
        // Called after the game has started, so the tiles that start adds go; movesLeft is written
        // after reset so reset cannot overwrite it.
        board.reset();
        board.movesLeft = moves;
    }

    /** Puts a tile of that colour and phase on cell (x, y). */
    Tile put(int x, int y, int type, int phase) {
        Tile tile = board.acquireTile();
        // place must succeed; it puts the tile on a cell of the board's choosing, which the next
        // lines move it away from.
        assertTrue(tile.place(type, board));
        // Clears the cell place chose before the tile is set at (x, y), so the grid never holds it
        // twice.
        board.grid[tile.gridX][tile.gridY] = null;
        board.grid[x][y] = tile;
        tile.setGridPosition(x, y);
        tile.phase = phase;
        // Value is 1 for phase 1 and 2 to the power phase otherwise: phase 2 gives 4 and phase 5
        // gives 32.
        tile.value = phase == 1 ? 1 : 1 << phase;
        board.activeTiles.add(tile);
        return tile;
    }

    /**
     * Counts active tiles of one type; the list is read as Object, so each element is cast back to
     * Tile.
     */
    int count(int type) {
        int n = 0;
        for (Object tile : board.activeTiles) {
            if (((Tile) tile).type == type) {
                n++;
            }
        }
        return n;
    }

    void tapTile(Tile tile) {
        // Tile positions are in the same screen pixels as touch events, so this taps the tile's
        // own point.
        device.tap(tile.position.x, tile.position.y);
    }

    @Test
    public void playRunsTheTutorialTheFirstTimeThenGoesStraightToANewGame() {
        // Launched without menu(), so tutorialShown keeps its fresh-start value and the first Play
        // tap leads to state 7.
        device.launch().frames(60);
        MainActivity activity = device.activity;
        device.tap(768, 744).frames(5);
        assertEquals(7, activity.currentState);
        // changeState(5) ends state 7 directly; ScreenJobsTest plays the same screen step by step
        // instead.
        activity.tutorialScreen.changeState(5);
        device.frames(5);
        assertEquals(2, activity.currentState);
        assertTrue(activity.tutorialShown);

        // Back opens the in-game menu, and (768, 1206) there leaves for state 4; the next Play tap
        // then goes straight to state 2.
        device.back().frames(2).tap(768, 1206).frames(20);
        assertEquals(4, activity.currentState);
        device.tap(768, 744).frames(5);
        assertEquals(2, activity.currentState);
        // A new game starts with 5 tiles, 5 moves and score 0.
        assertEquals(5, activity.gameBoard.activeTiles.size());
        assertEquals(5, activity.gameBoard.movesLeft);
        assertEquals(0, activity.gameBoard.score);
    }

    @Test
    public void aTappedTileIsRemovedForItsValueAndSpendsAMove() {
        emptyGame(5);
        // Phase 2 gives value 4, so one tap scores 4 and spends one of the 5 moves.
        Tile tile = put(0, 0, 1, 2);
        tapTile(tile);
        assertEquals(4, board.score);
        assertEquals(4, board.movesLeft);
        assertFalse(board.activeTiles.contains(tile));
        // The board was empty apart from the tapped tile, so the one tile left was added by the
        // board itself.
        assertEquals(1, board.activeTiles.size());

        // a phase 1 tile also brings two tiles and a bomb
        Tile small = (Tile) board.activeTiles.get(0);
        small.phase = 1;
        small.value = 1;
        tapTile(small);
        // The phase 1 tile scores its value 1, for 4 + 1 = 5.
        assertEquals(5, board.score);
        assertEquals(3, board.movesLeft);
        assertEquals(4, board.activeTiles.size());
        assertEquals(1, count(7));
    }

    @Test
    public void aTileDraggedOntoItsColourMergesAndAMissSnapsBack() {
        emptyGame(5);
        // Both tiles are type 1: the phase 3 tile dropped on the phase 4 one is removed, and the
        // target becomes phase 5, value 32, with lockedTexture as its image.
        Tile dragged = put(0, 0, 1, 3);
        Tile target = put(1, 0, 1, 4);
        Tile other = put(0, 1, 2, 1);
        device.drag(dragged.position.x, dragged.position.y, target.position.x, target.position.y).frames(2);
        assertFalse(board.activeTiles.contains(dragged));
        assertEquals(5, target.phase);
        assertEquals(32, target.value);
        assertSame(board.lockedTexture, target.image);
        // The merge costs one move, 5 down to 4.
        assertEquals(4, board.movesLeft);

        int tiles = board.activeTiles.size();
        Tile blue = put(3, 3, 3, 1);
        // Type 3 is dropped 20 px off a type 2 tile, so no merge happens; it snaps back to cell
        // (3, 3) at (3 * 176 + 327, 3 * 176 + 630) = (855, 1158).
        device.drag(blue.position.x, blue.position.y, other.position.x + 20, other.position.y).frames(2);
        assertEquals(3 * 176 + 327, blue.position.x, 0.0F);
        assertEquals(3 * 176 + 630, blue.position.y, 0.0F);
        // Both stay phase 1, no move is spent, and the only new tile is blue itself.
        assertEquals(2, other.phase + blue.phase);
        assertEquals(4, board.movesLeft);
        assertEquals(tiles + 1, board.activeTiles.size());
    }

    @Test
    public void threeConnectedFullTilesClearTogetherAndGiveMovesBack() {
        emptyGame(2);
        // Three phase 5 tiles of types 1, 2 and 3 lie in a row from (0, 0); a type 1 pair at (4,
        // 4) and (4, 5) sits beside a type 7 tile at (5, 5).
        Tile first = put(0, 0, 1, 5);
        put(1, 0, 2, 5);
        put(2, 0, 3, 5);
        Tile pair = put(4, 4, 1, 5);
        put(4, 5, 1, 5);
        put(5, 5, 7, 1);
        // (1200, 1500) is a few pixels from cell (5, 5)'s position (1207, 1510), where the type 7
        // tile lies; afterwards only first has a neighbour list, of size 3.
        device.tap(1200, 1500);
        assertEquals(3, first.neighbors.size());
        assertNull(pair.neighbors);
        tapTile(first);
        // Clearing the three value-32 tiles scores 3 * 96 = 288, and movesLeft ends at 5 from the
        // 2 it started with.
        assertEquals(3 * 96, board.score);
        assertEquals(5, board.movesLeft);
        assertEquals(0, count(7));
        assertEquals(3, board.activeTiles.size());
    }

    @Test
    public void atZeroMovesTheCounterRefillsAndABombAppears() {
        emptyGame(1);
        // This tap spends the only move; afterwards movesLeft reads 5 and one type 7 tile is on
        // the board.
        tapTile(put(2, 2, 3, 2));
        assertEquals(5, board.movesLeft);
        assertEquals(1, count(7));
    }

    @Test
    public void aFullBoardEndsTheGameAndATapAfterTheFlashReturnsToTheMenu() {
        emptyGame(5);
        // Fills all 36 cells of the 6 x 6 grid at phase 2, with the type cycling 1 to 5 along i.
        for (int i = 0; i < 36; i++) {
            put(i % 6, i / 6, 1 + i % 5, 2);
        }
        // The tile at (0, 0) is made phase 1; tapping it on the full board sets gameOver.
        Tile small = board.grid[0][0];
        small.phase = 1;
        small.value = 1;
        tapTile(small);
        assertTrue(board.gameOver);
        // Ten frames bring gameOverAlpha to exactly 1, after which a tap leaves for state 4.
        device.frames(10);
        assertEquals(1.0F, board.gameOverAlpha, 0.0F);
        device.tap(768, 1000).frames(20);
        assertEquals(4, device.activity.currentState);
        // The single tap scored the phase 1 tile's value, so the saved last score is "1".
        assertEquals("1", device.activity.lastScoreText);
    }

    @Test
    public void theInGameMenuOpensFromThePauseButtonOrBackAndCloses() {
        emptyGame(5);
        // (1206, 300) opens the in-game menu and (768, 1056) closes it; back opens and closes it
        // the same way.
        device.tap(1206, 300);
        assertTrue(board.menuOpen);
        device.tap(768, 1056);
        assertFalse(board.menuOpen);
        device.back();
        assertTrue(board.menuOpen);
        device.back();
        assertFalse(board.menuOpen);

        board.score = 9;
        // Pausing the activity opens the menu and saves the score, so lastScoreText reads "9"
        // while the game is still on.
        device.pause();
        assertTrue(board.menuOpen);
        assertEquals("9", device.activity.lastScoreText);
        device.resume().tap(768, 1206).frames(20);
        assertEquals(4, device.activity.currentState);
    }

    /** The queued text node that shows this text. */
    static RenderNode text(String shown) {
        // Looks in layer 0 up to its count for a type 4 node with exactly this text; the
        // AssertionError names any text that was not queued.
        for (int i = 0; i < Game.renderQueue.counts[0]; i++) {
            RenderNode node = Game.renderQueue.commands[0][i];
            if (node.type == 4 && node.text.equals(shown)) {
                return node;
            }
        }
        throw new AssertionError("not drawn: " + shown);
    }

    @Test
    public void textIsCentredForTheSizeItIsDrawnAtAndTheScoreLabelSitsAboveTheScore() {
        emptyGame(5);
        MainActivity activity = device.activity;
        // Zeroed so the search sees only nodes queued by the draw call that follows.
        Game.renderQueue.counts[0] = 0;
        board.draw(Color.WHITE);
        RenderNode label = text("score");
        // The label is drawn at scale 1.5, so half its drawn width is the measured width times
        // 0.75, centring it on 768.
        assertEquals(768.0F - activity.textFont.measure("score").x * 0.75F, label.offsetX, 0.001F);
        assertEquals(200.0F, label.offsetY, 0.0F);
        assertEquals(1.5F, label.scaleX, 0.0F);
        // The "0" score text sits below the label, whose y is 200.
        assertTrue(text("0").offsetY > label.offsetY);

        Game.renderQueue.counts[0] = 0;
        activity.menuScreen.draw(Color.WHITE);
        RenderNode last = text("Last score: 0");
        // At scale 1 the menu text is centred as (1536 - width) / 2.
        assertEquals((1536.0F - activity.textFont.measure("Last score: 0").x) / 2.0F, last.offsetX, 0.001F);
        assertEquals(1.0F, last.scaleX, 0.0F);
    }
}
