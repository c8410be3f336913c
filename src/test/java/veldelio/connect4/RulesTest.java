/*
 * Checks the finer rules behind the features through the same shared running MIDlet and Phone's
 * helpers: a full board with no four is a draw, a four on the last cell still wins, the machine
 * prefers its own win to a block, a move worked out for a quit game is dropped, keys wait while
 * the machine is to move, pause and hiding behave after game over, and nothing plays with sound
 * off.
 */
package veldelio.connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static veldelio.connect4.Phone.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The rules that the jobs rest on, driven through the running MIDlet.
 */
public class RulesTest {

    /** Moves the pointer to each column in turn and drops a chip there. */
    private static void dropAll(String moves) {
        for (int i = 0; i < moves.length(); i++) {
            // RIGHT wraps, so at most seven presses reach any column: with the pointer on 5 and
            // target 1 it goes 6, 0, 1, and FIRE then drops the current player's chip.
            for (int k = 0; k < 7 && (Integer) get(canvas, "handPos") != moves.charAt(i) - '0'; k++) action(Canvas.RIGHT);
            action(Canvas.FIRE);
        }
    }

    @Test
    public void aFullBoardWithNoFourIsADrawAndAFourOnTheLastCellIsAWin() throws Exception {
        reset();
        pick(1);
        Player black = game().getCurrentPlayer();
        Player red = game().getNextPlayer(black.id);
        // A pass-play game that fills the board with no four skips the first game-over screen: the
        // third shows with no winner, a picture that is neither player's win text, and the tie
        // tune.
        dropAll(Connect4GameTest.DRAW);
        assertEquals(SCR_GAME_OVER_3, screen());
        assertNull(get(canvas, "winner"));
        assertNotSame(black.imgTextWin, get(canvas, "imgWinnerText"));
        assertNotSame(red.imgTextWin, get(canvas, "imgWinnerText"));
        assertEquals("sfxtie.midi", get(canvas, "currentSound"));

        reset();
        pick(1);
        red = game().getNextPlayer(game().getCurrentPlayer().id);
        // Here red's move fills the last cell and makes four, and it is reported as a win rather
        // than a draw.
        dropAll(Connect4GameTest.LAST_CELL_WIN);
        assertEquals(SCR_GAME_OVER_1, screen());
        assertSame(red, get(canvas, "winner"));
    }

    @Test
    public void theMachineTakesAWinningColumnOverABlock() throws Exception {
        reset();
        pick(0);
        pick(0);
        // Red has three up column 6; black's move on column 2 makes three across, open at column 3.
        Connect4Game g = Connect4GameTest.play(
                Connect4Game.getInstance(canvas, "BLACK", Player.TYPE_HUMAN, -1, "RED", Player.TYPE_MACHINE, 0), "060616");
        set(canvas, "game", g);
        // Red, the machine at level 0, is the player after black and is to move once black drops
        // on column 2.
        Player red = g.getNextPlayer(Connect4Game.PLAYER_1);
        dropAll("2");
        // The machine moves on its own thread, so the test polls for the winner.
        waitFor(() -> get(canvas, "winner") != null, 10000);
        assertSame(red, get(canvas, "winner"));
        // Red wins on row 3 of column 6 instead of blocking at the bottom of column 3, which stays
        // empty.
        assertEquals(Connect4Game.PLAYER_2, g.board[6][3]);
        assertEquals(Connect4Game.PLAYER_NA, g.board[3][0]);
    }

    @Test
    public void aColumnFromAQuitGameIsDropped() throws Exception {
        reset();
        pick(0);
        pick(0);
        Player red = game().getNextPlayer(Connect4Game.PLAYER_1);
        // The solo game is quit through the in-game menu and a pass-play game is started in its
        // place.
        key(LEFT_SOFT);
        pick(3);
        key(LEFT_SOFT);
        pick(1);
        Connect4Game g = game();
        // The old game's machine player is asked for a move after its game has gone; a second
        // later the new game still has no move and stays on the game screen.
        red.calcMove();
        Thread.sleep(1000);
        assertEquals(0, g.moveCount);
        assertEquals(SCR_GAME, screen());
    }

    @Test
    public void keysWaitWhileTheMachineIsToMove() throws Exception {
        reset();
        pick(0);
        pick(0);
        set(canvas, "game", Connect4Game.getInstance(canvas, "BLACK", Player.TYPE_MACHINE, 0, "RED", Player.TYPE_HUMAN, -1));
        // The replacement game has the machine on black to move, so LEFT and FIRE change neither
        // the pointer, still on column 3, nor the move count, and the info text asks the player to
        // wait.
        action(Canvas.LEFT);
        action(Canvas.FIRE);
        assertEquals(0, game().moveCount);
        assertEquals(3, get(canvas, "handPos"));
        assertEquals("Please Wait!", get(canvas, "dlgInfoText"));
    }

    @Test
    public void pauseAfterTheWinnerScreenResumesOnTheMainMenuAndHidingPauses() throws Exception {
        reset();
        pick(1);
        // The draw reaches the game-over screens; pausing there and pressing FIRE resumes straight
        // on the main menu.
        dropAll(Connect4GameTest.DRAW);
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        action(Canvas.FIRE);
        assertEquals(SCR_MAIN, screen());
        assertFalse((Boolean) get(canvas, "paused"));

        Display display = Display.getDisplay(midlet);
        // Showing another screen hides the canvas, which pauses it and stops the tune; once the
        // canvas is back, FIRE resumes on the main menu and restarts the game tune.
        display.setCurrent(new Form("other"));
        waitFor(() -> (Boolean) get(canvas, "paused"), 2000);
        assertNull(get(canvas, "currentSound"));
        display.setCurrent(canvas);
        waitFor(() -> canvas.isShown(), 2000);
        action(Canvas.FIRE);
        assertEquals(SCR_MAIN, screen());
        assertEquals("sfxgame.midi", get(canvas, "currentSound"));
    }

    @Test
    public void nothingPlaysWhileTheSoundIsOff() throws Exception {
        reset();
        // The sound setting is shared with later tests, so the finally block turns it back on.
        Connect4Canvas.midletConfig.setSound(false);
        try {
            // The main-menu tune is stopped first, so no player or tune name is left over;
            // starting a game must then not create one.
            canvas.stopSound();
            pick(1);
            assertEquals(SCR_GAME, screen());
            assertNull(get(canvas, "currentSound"));
            assertNull(get(canvas, "soundPlayer"));
        } finally {
            Connect4Canvas.midletConfig.setSound(true);
        }
    }
}
