package veldelio.connect4;

import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * The class extends Random to use its protected next(bits) for search depth and leaf scores.
 */
public class Player extends Random implements Runnable {
    
    private final static int INFINITY = 1000000;
    
    private Connect4Game game, origGame;
    private int level, recLevel;
    private Connect4Canvas c4Canvas;
    
    Image imgTextWin, imgBigPiece;
    
    public static byte TYPE_HUMAN = 0;
    public static byte TYPE_MACHINE = 1;
    public static byte TYPE_NETWORK = 2;    
    
    int id;
    String name;
    int type;
    Image imgPointer;
    Image imgPiece;
    Image imgTurnIndicator;
    
    public Player (Connect4Canvas c4Canvas, Connect4Game origGame, int id, String name, int type, int level, Image imgPointer, Image imgPiece, Image imgTurnIndicator, Image imgTextWin, Image imgBigPiece) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.imgPointer = imgPointer;
        this.imgPiece = imgPiece;
        this.imgTurnIndicator = imgTurnIndicator;
        this.c4Canvas = c4Canvas;
        this.origGame = origGame;
        this.level = level;
        this.imgTextWin = imgTextWin;
        this.imgBigPiece = imgBigPiece;
    }
    
    /**
     * Each call takes a fresh copy, so the search never alters the real game.
     */
    public void calcMove() {
        
        // Clone the game so it can be played with recursively
        // without messing up the real game
        game = origGame.copy();
                
        new Thread(this).start();
    }
    
    public void run() {
	    
        try
        {
            // next(4) gives 0 to 15, so 12 times in 16 a random bit is added, making the depth 3
            // or 4. Level 1 is always 4; level 2 is 4 or 5.
            recLevel = 3 + ((this.next(4) > 3) ? this.next(1) : 0);
            
            if (level == 1) recLevel = 4;
            else if (level == 2) recLevel = 4 + this.next(1);
            
            // At this top level alphaBeta returns a column, not a score.
            int col = alphaBeta(recLevel, true, -INFINITY, INFINITY);
        
            // This is called from the worker thread, not the UI thread. A column from a game that
            // has since been quit is dropped.
            if (c4Canvas.game == origGame) c4Canvas.gameEvent(col);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int alphaBeta(int depth, boolean maximize, int alpha, int beta){
        
	    int score = 0, tmpScore = 0, col = -1, row = 0;
	    
	    // Leaves score a random 0 to 15, so moves that don't win are ranked by noise.
	    if (--depth < 0) return this.next(4);
	    
	    if (maximize) {
	        for (int i = 0; i < Connect4Game.MAX_COLS; i++){
	            
	            // Apply the current move
	            row = game.applyMove(i);
	            
	            // -1 means that column is full
	            if (row >= 0){
	                
	                // Instant win, no need to look any further
	                if (game.canConnect(game.getCurrentPlayer().id)) {
	                    game.undoMove(i, row);
	                    // A winning first move returns the column itself; deeper in the search it
	                    // counts as INFINITY.
	                    if (depth == recLevel - 1) return i;
	                    else return INFINITY;
	                }
	                
	                // Default scoring
	                game.nextPlayer();
	                score = alphaBeta(depth, false, alpha, INFINITY);
	                game.nextPlayer();
	                
	                if (score > alpha) alpha = score;
	                
	                // Undo the move
	                game.undoMove(i, row);
	                
	                // Pruning...
	                if (score > beta) return score;
	                
	                // If equal, keep the first
	                if (col < 0) {
	                    col = i;
	                    tmpScore = score;
	                }
	                
	                // Pick the higher scoring column
	                if (score > tmpScore) {
	                    col = i;
	                    tmpScore = score;
	                }
	            }
	        }
	        
	        score = tmpScore;
	        
	    } else {
	                      
	        for (int i = 0; i < Connect4Game.MAX_COLS; i++){
	            	            
	            // Apply the current move
	            row = game.applyMove(i);
	            
	            // -1 means that column is full
	            if (row >= 0)  {
	                
	                // Instant win, no need to look any further
	                if (game.canConnect(game.getCurrentPlayer().id)) {
	                    game.undoMove(i, row);
	                    return -INFINITY;
	                }
	                
	                // Default scoring
	                game.nextPlayer();
	                score = alphaBeta(depth, true, -INFINITY, beta);
	                game.nextPlayer();
	                
	                if (score < beta) beta = score;
	                
	                // Undo the move
	                game.undoMove(i, row);
	                
	                // Pruning...
	                if (score < alpha) return score;			
	                
	                // If equal, keep the first
	                if (col < 0) {
	                    col = i;
	                    tmpScore = score;
	                }
	                
	                // Pick the lower scoring column
	                if (score < tmpScore) {
	                    col = i;
	                    tmpScore = score;
	                }
	            }
	        }
	        
	        score = tmpScore;
	    }
	    
	    // depth was already decremented, so this is true only in the top call. col is -1 if every
	    // column is full.
	    if (depth == recLevel - 1) return col;
	    
	    return score;
	    }
}
