/*
 * Timer task that forwards each run to the canvas's tickEvent.
 */
package veldelio.connect4;

import java.util.TimerTask;

class GameTask extends TimerTask {

    private Connect4Canvas canvas;
    
    public GameTask(Connect4Canvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        canvas.tickEvent();
    }
}
