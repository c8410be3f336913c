/*
 * Holds a 7 by 6 Connect Four board of player ids, along with the players and whose turn it is.
 * applyMove drops the current player's id into a column's lowest empty cell and undoMove clears
 * it. Player's search uses this pair to try and retract moves in place on a copy, calling
 * nextPlayer around each trial. canConnect scans for four in a line and leaves the cells it traced
 * in c4x/c4y.
 */
package veldelio.connect4;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Connect4Game {
	
    // player IDs
    public static final byte PLAYER_NA= 0;
    public static final byte PLAYER_1=	1;
    public static final byte PLAYER_2=	-1;	
 
    public static final byte MAX_COLS = 7;
    public static final byte MAX_ROWS = 6;
    
    /**
     * Read pairwise as (col, row) steps: (1,0) horizontal, (1,1) and (-1,1) the diagonals, (0,1)
     * vertical. None points down, so each line of four is found from one end.
     */
    public static final byte COL_DELTAS[] = {1,   1,  -1,  0};
    public static final byte ROW_DELTAS[] = {0,   1,   1,  1};
    //                                           \\  ||  //
    
    int currBoardCol;
    int[] colHeight;
    /**
     * Indexed [col][row]; a column's rows fill from index 0 upward.
     */
    int[][] board;
    
    /**
     * Cells of the run canConnect last traced; after it returns true they hold the four connected
     * cells.
     */
    int[] c4x, c4y;
    
    int moveCount;
    private int currentPlayer;
    private Vector players = new Vector();
    
    public Connect4Game() {
        init();
    }
    
    public void init() {

        c4x = new int[4];
        c4y = new int[4];
        
        colHeight = new int[MAX_COLS];
        board = new int[MAX_COLS][MAX_ROWS];
        
        // Reset the board
        for (int col=0; col<MAX_COLS; col++) {
            for (int row=0; row<MAX_ROWS; row++)
                board[col][row] = PLAYER_NA;
            
            colHeight[col] = 0;
        }
    }
    
    /**
     * Copies board, move count and players so optimal moves can be computed
     * without touching this game
     * @return the copy
     */
    public Connect4Game copy() {
        
        // The new game gets fresh arrays from init, so moves played on the copy leave this board
        // untouched.
        Connect4Game game = new Connect4Game();
        
        for (int col=0; col<MAX_COLS; col++)
            for (int row=0; row<MAX_ROWS; row++)
                game.board[col][row] = board[col][row];
                
        game.moveCount = this.moveCount;
        game.currentPlayer = this.currentPlayer;
         
        // The same Player objects are added in the same order, so currentPlayer still selects the
        // same player.
        for (int c=0; c<this.players.size(); c++)
            game.addPlayer((Player)this.players.elementAt(c));
	            
        return game;
    }
    
    public boolean hasNoMoreMoves() {
        // True once all 42 cells (7 x 6) are filled.
        return moveCount >= MAX_COLS * MAX_ROWS;
    }
    
    /**
     * Requires col in 0..6 and at least one added player, since the piece id comes from
     * getCurrentPlayer. Returns the filled row, or -1 with moveCount unchanged if the column is
     * full.
     */
    public int applyMove(int col){

        int row=0;
        // Find the top row of the specified column.
        while ((row < MAX_ROWS) && (board[col][row] != PLAYER_NA))
            row++;

        if (row >= MAX_ROWS)
            return -1;

        moveCount++;

        // Place the correct piece 
        board[col][row] = getCurrentPlayer().id;

        return row;
    }

    /**
     * Pass the row applyMove returned, once per successful applyMove, because moveCount is always
     * decremented.
     */
    public void undoMove(int col, int row){
    	moveCount--;
    	board[col][row] = PLAYER_NA;
    }
    
    public boolean canConnect(int id) {
        
        for (int col=0; col<MAX_COLS; col++)
            for (int row=0; row<MAX_ROWS; row++) {
                
                // Pieces stack from row 0, so the first empty cell ends this column and the scan
                // moves to the next one.
                if (board[col][row] == PLAYER_NA) break;

                if (board[col][row] == id){
        	                    
                    c4x[0] = col;
                    c4y[0] = row;

                    // Checking the cell three steps away keeps the whole run on the board. For
                    // example, column 4, row 0 in direction (-1,1) ends at column 1, row 3.
                    for (int dir=0; dir<4; dir++)
                        if (((col+COL_DELTAS[dir]*3) >= 0) && 
                            ((col+COL_DELTAS[dir]*3) < MAX_COLS) &&
                            ((row+ROW_DELTAS[dir]*3) >= 0) &&
                            ((row+ROW_DELTAS[dir]*3) < MAX_ROWS))
                        {
                            int c = col;
                            int r = row;
                            int found = 1;
                            int ii = 1;
    						        
                            for (int k=0; k<3; k++) {
                                c += COL_DELTAS[dir];
                                r += ROW_DELTAS[dir];
    							
                                if (board[c][r] != id) break;
    								
                                c4x[ii] = c;
                                c4y[ii++] = r;
                                
                                if (++found >= 4) return true;
                            }
                        }
                }
            }

        return false;
    }
	
    public static Connect4Game getInstance(Connect4Canvas canvas, String aliasBlk, int typeBlk, int lvlBlk, String aliasRed, int typeRed, int lvlRed) {
        
        Connect4Game game = new Connect4Game();
        try 
        {
            // Black is added first and currentPlayer starts at 0, so black moves first.
            Player player1 = new Player(canvas, game, Connect4Game.PLAYER_1, aliasBlk, typeBlk, lvlBlk, 
                    Image.createImage("/pointer_black.png"), Image.createImage("/piece_black.png"),
                    Image.createImage("/turn_black.png"), Image.createImage("/text_blackwins.png"), Image.createImage("/bigpiece_black.png"));
            Player player2 = new Player(canvas, game, Connect4Game.PLAYER_2, aliasRed, typeRed, lvlRed, 
                    Image.createImage("/pointer_red.png"), Image.createImage("/piece_red.png"), 
                    Image.createImage("/turn_red.png"), Image.createImage("/text_redwins.png"), Image.createImage("/bigpiece_red.png"));
    
            game.addPlayer(player1);
            game.addPlayer(player2);
        } catch (Exception e) {};
        
        return game;
    }
    
    public void addPlayer(Player player) {
        players.addElement(player);
    }

    public Player getCurrentPlayer() {
        return (Player) players.elementAt(currentPlayer);
    }
    
    /**
     * Returns the player after the one with this id, wrapping to the first; with two players,
     * either id yields the other. Returns null for an unknown id.
     */
    public Player getNextPlayer(int id) {
        int psize = this.players.size();
        for (int p=0; p<psize; p++)
            if (((Player)this.players.elementAt(p)).id == id)
                return (p+1 < psize) ? (Player)this.players.elementAt(p+1) : (Player)this.players.elementAt(0);
        return null;
    }
    
    public Player nextPlayer() {
        currentPlayer++;
        // Wraps to index 0, so with two players the index alternates 0, 1, 0.
        if (currentPlayer >= players.size()) currentPlayer = 0;
        return getCurrentPlayer();
    }
}
