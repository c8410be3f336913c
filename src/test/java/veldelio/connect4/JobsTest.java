/*
 * Checks each feature the player sees by pressing keys on the running MIDlet through Phone's
 * static helpers and reading the canvas's private fields by reflection. All tests share the one
 * MIDlet and canvas that Phone starts; each begins with reset, which returns to the main menu with
 * no game, but the AI level and sound setting live in midletConfig and carry over, so tests that
 * change them set them back. Methods run in name order, so job11, which ends the MIDlet, is
 * followed by job12, whose reset lets Phone start a new one.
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

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.dranevel.Dranevel;

import veldelio.j2me.MIDletConfig;

/**
 * One test for each job of the game, driven through the running MIDlet as a player drives it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    @Test
    public void job01StartShowsTheMainMenuWithTheGameTune() throws Exception {
        reset();
        // The canvas must be the shown screen, with both fonts loaded and the game tune started.
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        assertEquals(SCR_MAIN, screen());
        assertTrue(get(canvas, "mainFont") != null && get(canvas, "menuOnFont") != null);
        assertEquals("sfxgame.midi", get(canvas, "currentSound"));
    }

    @Test
    public void job02MainMenuFocusWrapsAndFireOpens() throws Exception {
        reset();
        action(Canvas.UP);
        // The main menu has five items: UP from the first wraps to index 4, and DOWN from there
        // wraps back to 0.
        assertEquals(4, focus());
        action(Canvas.DOWN);
        assertEquals(0, focus());
        // The third item opens the options screen.
        pick(2);
        assertEquals(SCR_OPTIONS, screen());
    }

    @Test
    public void job03SoloPlayCyclesAndSavesTheLevel() throws Exception {
        reset();
        pick(0);
        assertEquals(SCR_SOLO_PLAY, screen());
        // Two DOWNs reach the level row; RIGHT raises the level from 0 to 1, and it is read back
        // from midletConfig, so each change is saved at once.
        action(Canvas.DOWN);
        action(Canvas.DOWN);
        action(Canvas.RIGHT);
        assertEquals(1, Connect4Canvas.midletConfig.getAILevel());
        // The right soft key steps the level like RIGHT, and RIGHT past 2 wraps back to 0, the
        // level later tests expect.
        key(RIGHT_SOFT);
        assertEquals(2, Connect4Canvas.midletConfig.getAILevel());
        action(Canvas.RIGHT);
        assertEquals(0, Connect4Canvas.midletConfig.getAILevel());
        key(LEFT_SOFT);
        assertEquals(SCR_MAIN, screen());
        // The first pick reopens solo play and the second starts a game in which the human takes
        // black and moves first.
        pick(0);
        pick(0);
        assertEquals(SCR_GAME, screen());
        assertEquals(Player.TYPE_HUMAN, game().getCurrentPlayer().type);
        assertEquals(Connect4Game.PLAYER_1, game().getCurrentPlayer().id);
    }

    @Test
    public void job04MachineMovesInItsOwnThreadAndHandsOnItsColumn() throws Exception {
        reset();
        pick(0);
        // The second solo item starts a game where the machine holds black and moves first, as the
        // checks below show.
        pick(1);
        Connect4Game g = game();
        // The machine moves on its own thread, so the test polls for up to ten seconds until its
        // one move is made and the turn is back with the human.
        waitFor(() -> g.moveCount == 1 && g.getCurrentPlayer().type == Player.TYPE_HUMAN, 10000);
        // The pointer is left on the machine's column, whose bottom cell now holds black.
        assertEquals(Connect4Game.PLAYER_1, g.board[(Integer) get(canvas, "handPos")][0]);
        assertNull(get(canvas, "dlgInfoText"));
        // FIRE drops red's chip in that column and the machine answers, making three moves in all.
        action(Canvas.FIRE);
        waitFor(() -> g.moveCount == 3 && g.getCurrentPlayer().type == Player.TYPE_HUMAN, 10000);
    }

    @Test
    public void job05PassPlayTakesTurnsBlackFirst() throws Exception {
        reset();
        // Pass play puts the pointer on column 3, so two FIREs stack black then red there.
        pick(1);
        action(Canvas.FIRE);
        action(Canvas.FIRE);
        assertEquals(Connect4Game.PLAYER_1, game().board[3][0]);
        assertEquals(Connect4Game.PLAYER_2, game().board[3][1]);
        assertEquals(Connect4Game.PLAYER_1, game().getCurrentPlayer().id);
    }

    @Test
    public void job06BoardPointerWrapsAndAFullColumnIsIllegal() throws Exception {
        reset();
        pick(1);
        // From column 3, four LEFTs pass 2, 1 and 0 and wrap to 6; RIGHT from 6 wraps to 0.
        for (int i = 0; i < 4; i++) action(Canvas.LEFT);
        assertEquals(6, get(canvas, "handPos"));
        action(Canvas.RIGHT);
        assertEquals(0, get(canvas, "handPos"));
        // The 5 key drops in the pointer's column, so six presses fill column 0 with red on top.
        for (int i = 0; i < 6; i++) key('5');
        assertEquals(Connect4Game.PLAYER_2, game().board[0][5]);
        // A seventh drop is refused: the illegal-move flash is set, no move is counted and black
        // keeps the turn.
        key('5');
        assertTrue((Boolean) get(canvas, "flashIllegalMove"));
        assertEquals(6, game().moveCount);
        assertEquals(Connect4Game.PLAYER_1, game().getCurrentPlayer().id);
    }

    @Test
    public void job07FourInARowWinsAndEndsOnTheMainMenu() throws Exception {
        reset();
        pick(1);
        Player black = game().getCurrentPlayer();
        // Black opens on column 3 and each round red plays column 4 and black column 3 again, so
        // black's seventh-move chip makes four up column 3.
        action(Canvas.FIRE);
        for (int i = 0; i < 3; i++) {
            action(Canvas.RIGHT);
            action(Canvas.FIRE);
            action(Canvas.LEFT);
            action(Canvas.FIRE);
        }
        // The win shows the first game-over screen at once, naming black.
        assertEquals(SCR_GAME_OVER_1, screen());
        assertSame(black, get(canvas, "winner"));
        // Later screens follow on a timer, so the test polls until the third shows black's win
        // text and big piece with the win tune, then until the game returns to the main menu by
        // itself.
        waitFor(() -> screen() == SCR_GAME_OVER_3 && get(canvas, "imgWinnerBigPiece") != null, 15000);
        assertSame(black.imgTextWin, get(canvas, "imgWinnerText"));
        assertSame(black.imgBigPiece, get(canvas, "imgWinnerBigPiece"));
        assertEquals("sfxwin.midi", get(canvas, "currentSound"));
        waitFor(() -> screen() == SCR_MAIN, 10000);
    }

    @Test
    public void job08InGameMenuResumesHelpsAndQuits() throws Exception {
        reset();
        pick(1);
        Connect4Game g = game();
        // In a game the left soft key opens the options screen as an in-game menu, and its first
        // item resumes the same game.
        key(LEFT_SOFT);
        assertEquals(SCR_OPTIONS, screen());
        pick(0);
        assertEquals(SCR_GAME, screen());
        key(LEFT_SOFT);
        // DOWN reaches the sound row, where each RIGHT flips the saved sound setting, off and then
        // on again.
        action(Canvas.DOWN);
        action(Canvas.RIGHT);
        assertFalse(Connect4Canvas.midletConfig.getSound());
        action(Canvas.RIGHT);
        assertTrue(Connect4Canvas.midletConfig.getSound());
        pick(2);
        assertEquals(SCR_HELP, screen());
        key(LEFT_SOFT);
        assertEquals(SCR_OPTIONS, screen());
        // The fourth item asks to quit: the right soft key declines and keeps the same game, the
        // left soft key confirms, drops the game and shows the main menu.
        pick(3);
        assertEquals(SCR_QUIT_GAME, screen());
        key(RIGHT_SOFT);
        assertEquals(SCR_OPTIONS, screen());
        assertSame(g, game());
        pick(3);
        key(LEFT_SOFT);
        assertEquals(SCR_MAIN, screen());
        assertNull(game());
    }

    @Test
    public void job09OptionsSwitchesTheSoundAndSavesIt() throws Exception {
        reset();
        pick(2);
        // Here the sound row has the focus at once; switching it off stops the tune and switching
        // it back on restarts the game tune.
        action(Canvas.RIGHT);
        assertFalse(Connect4Canvas.midletConfig.getSound());
        assertNull(get(canvas, "currentSound"));
        action(Canvas.LEFT);
        assertTrue(Connect4Canvas.midletConfig.getSound());
        assertEquals("sfxgame.midi", get(canvas, "currentSound"));
    }

    @Test
    public void job10HelpScrollsWithinItsLines() throws Exception {
        reset();
        pick(3);
        assertEquals(SCR_HELP, screen());
        // UP on the first help line stays at 0.
        action(Canvas.UP);
        assertEquals(0, get(canvas, "helpLine"));
        action(Canvas.DOWN);
        assertEquals(1, get(canvas, "helpLine"));
        // Forty DOWNs run past the end and stop on the last line of helpNotice.
        for (int i = 0; i < 40; i++) action(Canvas.DOWN);
        assertEquals(GlobalDefs.helpNotice.length - 1, get(canvas, "helpLine"));
        action(Canvas.UP);
        assertEquals(GlobalDefs.helpNotice.length - 2, get(canvas, "helpLine"));
        key(LEFT_SOFT);
        assertEquals(SCR_MAIN, screen());
    }

    @Test
    public void job11ExitShowsTheOutroThenEndsTheMIDlet() throws Exception {
        reset();
        long t = System.currentTimeMillis();
        // The fifth item exits: within a second the display shows the Dranevel outro while this
        // MIDlet is still current.
        pick(4);
        waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof Dranevel, 1000);
        Object outro = Display.getDisplay(midlet).getCurrent();
        assertEquals("www.veldelio.example", get(outro, "msg"));
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        // The MIDlet ends within five seconds, and not before 1.5 seconds have passed since the
        // pick.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000);
        assertTrue(System.currentTimeMillis() - t >= 1500);
    }

    @Test
    public void job12PauseShowsTheNoticeAndAKeyResumesTheTune() throws Exception {
        reset();
        // Pausing through the emulator's MIDlet access sets the paused flag and stops the tune;
        // the next key only resumes, so DOWN leaves the focus on item 0 and the tune plays again.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertTrue((Boolean) get(canvas, "paused"));
        assertNull(get(canvas, "currentSound"));
        action(Canvas.DOWN);
        assertFalse((Boolean) get(canvas, "paused"));
        assertEquals(0, focus());
        assertEquals("sfxgame.midi", get(canvas, "currentSound"));
    }

    @Test
    public void job13SettingsStoreKeepsLevelAndSound() throws Exception {
        reset();
        // A config under another store name starts from the defaults, level 0 with sound on;
        // Phone's start options keep record stores in memory.
        MIDletConfig fresh = new MIDletConfig("Connect4 SP new");
        assertEquals(0, fresh.getAILevel());
        assertTrue(fresh.getSound());
        pick(0);
        action(Canvas.DOWN);
        action(Canvas.DOWN);
        // LEFT from level 0 wraps to 2, and a new config read from "Connect4 SP" sees it, so the
        // canvas's change was written to that store.
        action(Canvas.LEFT);
        MIDletConfig again = new MIDletConfig("Connect4 SP");
        assertEquals(2, again.getAILevel());
        assertTrue(again.getSound());
        // RIGHT wraps the level back to 0 for the tests after this one.
        action(Canvas.RIGHT);
    }

    @Test
    public void job14TunePlaysThroughTheMediaManagerOnce() throws Exception {
        reset();
        // The canvas's tune is a Mobile Media API player.
        Object tune = get(canvas, "soundPlayer");
        assertTrue(tune instanceof javax.microedition.media.Player);
        // Asking for the tune already playing keeps the same player, while another tune creates a
        // new one whose loop count is the 1 passed in.
        canvas.playSound("sfxgame.midi", -1);
        assertSame(tune, get(canvas, "soundPlayer"));
        canvas.playSound("sfxlost.midi", 1);
        Object end = get(canvas, "soundPlayer");
        assertNotSame(tune, end);
        assertEquals(1, get(end, "iLoopCount"));
        assertEquals("sfxlost.midi", get(canvas, "currentSound"));
    }
}
