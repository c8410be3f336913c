/*
 * Tests the game model on its own, without the MIDlet running. Three helpers build games: newGame
 * adds two human players, play feeds a string of column digits through applyMove and nextPlayer,
 * and board writes cells straight into the board array from pictures of rows. The tests check that
 * canConnect finds four in each direction and records the cells, that three is not enough, that a
 * full column refuses a chip, and that hasNoMoreMoves waits for the last cell.
 */
package veldelio.connect4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Connect4GameTest {

    /** 42 moves, black first, that fill the board with no four. */
    static final String DRAW = "545062455041104565311226266362030334314210";
    /** 42 moves whose last one, red's, makes the only four. */
    static final String LAST_CELL_WIN = "460265125234114035562430131501302624304665";

    /**
     * Black is PLAYER_1 and is added first; both players are human.
     */
    static Connect4Game newGame() {
        Connect4Game g = new Connect4Game();
        g.addPlayer(new Player(null, g, Connect4Game.PLAYER_1, "BLACK", Player.TYPE_HUMAN, -1, null, null, null, null, null));
        g.addPlayer(new Player(null, g, Connect4Game.PLAYER_2, "RED", Player.TYPE_HUMAN, -1, null, null, null, null, null));
        return g;
    }

    /** Plays the columns in turn, starting with the game's current player. */
    static Connect4Game play(Connect4Game g, String moves) {
        for (int i = 0; i < moves.length(); i++) {
            // A digit maps to its column, '5' - '0' giving 5; the chip is dropped before the turn
            // passes, so it takes the mover's colour.
            g.applyMove(moves.charAt(i) - '0');
            g.nextPlayer();
        }
        return g;
    }

    /** Rows from the top down: x is black, o is red. */
    static Connect4Game board(String... rows) {
        Connect4Game g = newGame();
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < 7; c++) {
                // Cells are stored as board[column][row] with row 0 at the bottom, so row r reads
                // string rows.length - 1 - r: with two strings, row 0 comes from the second.
                char ch = rows[rows.length - 1 - r].charAt(c);
                // Any other character, such as '.', leaves the cell empty.
                g.board[c][r] = ch == 'x' ? Connect4Game.PLAYER_1 : ch == 'o' ? Connect4Game.PLAYER_2 : Connect4Game.PLAYER_NA;
            }
        return g;
    }

    @Test
    public void canConnectFindsEachOfTheFourDirections() {
        Connect4Game across = board("ooo....", "xxxx...");
        assertTrue(across.canConnect(Connect4Game.PLAYER_1));
        // After a true result c4x and c4y hold the columns and rows of the four cells, here
        // columns 0 to 3 on the bottom row.
        assertArrayEquals(new int[] {0, 1, 2, 3}, across.c4x);
        assertArrayEquals(new int[] {0, 0, 0, 0}, across.c4y);

        assertTrue(board("x......", "xo.....", "xo.....", "xo.....").canConnect(Connect4Game.PLAYER_1));

        Connect4Game upRight = board("...x...", "..xo...", ".xoo...", "xoox...");
        assertTrue(upRight.canConnect(Connect4Game.PLAYER_1));
        assertArrayEquals(new int[] {0, 1, 2, 3}, upRight.c4x);
        assertArrayEquals(new int[] {0, 1, 2, 3}, upRight.c4y);

        Connect4Game upLeft = board("...x...", "...ox..", "...oox.", "...xoox");
        assertTrue(upLeft.canConnect(Connect4Game.PLAYER_1));
        // The up-left line starts at column 6 on the bottom and climbs to column 3, row 3; red has
        // no four on the same board.
        assertArrayEquals(new int[] {6, 5, 4, 3}, upLeft.c4x);
        assertFalse(upLeft.canConnect(Connect4Game.PLAYER_2));
    }

    @Test
    public void canConnectFindsLinesThatTouchTheFarEdges() {
        // Up-right into the top right corner, and up to the top row of the last column.
        assertTrue(board("......x", ".....xo", "....xoo", "...xoox", "...oxoo", "...xoxo")
                .canConnect(Connect4Game.PLAYER_1));
        // Red's four fills rows 2 to 5 of the last column, above black's chip.
        assertTrue(board("......o", "......o", "......o", "......o", "......x", "x.x.x.x")
                .canConnect(Connect4Game.PLAYER_2));
    }

    @Test
    public void threeInARowIsNoWin() {
        Connect4Game g = board("xoo.o..", "xxxoxxo");
        assertFalse(g.canConnect(Connect4Game.PLAYER_1));
        assertFalse(g.canConnect(Connect4Game.PLAYER_2));
        // Two threes of black at opposite edges, each capped by red, must not count as a four.
        assertFalse(board("o.....o", "x.....x", "x.....x", "x.....x").canConnect(Connect4Game.PLAYER_1));
    }

    @Test
    public void applyMoveOnAFullColumnChangesNothing() {
        Connect4Game g = play(newGame(), "000000");
        // A seventh chip on column 0 returns -1 and leaves the count and cells as six moves left
        // them, while the empty column 1 still takes a chip and returns 0.
        assertEquals(-1, g.applyMove(0));
        assertEquals(6, g.moveCount);
        assertEquals(Connect4Game.PLAYER_2, g.board[0][5]);
        assertEquals(0, g.applyMove(1));
    }

    @Test
    public void hasNoMoreMovesOnlyWhenTheBoardIsFull() {
        // 41 of the 42 moves leave exactly one cell empty.
        Connect4Game g = play(newGame(), DRAW.substring(0, 41));
        assertFalse(g.hasNoMoreMoves());
        g.applyMove(DRAW.charAt(41) - '0');
        assertTrue(g.hasNoMoreMoves());
        assertFalse(g.canConnect(Connect4Game.PLAYER_1));
        assertFalse(g.canConnect(Connect4Game.PLAYER_2));
    }
}
