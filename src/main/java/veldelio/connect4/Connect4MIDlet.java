package veldelio.connect4;

import com.dranevel.Dranevel;
import com.dranevel.Mformable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Connect4MIDlet extends MIDlet implements Mformable {

    private boolean first = true;
	// Reference to one Display object for this MIDlet
    private Display display = Display.getDisplay(this);
    // Reference to the canvas
    private Connect4Canvas gamecanvas;
    /** 
     * Empty constructor necessary for instantiation by application management 
     * software
     */
    public Connect4MIDlet() {}
    /** 
     * startApp() is called by application management software either to (re)start 
     * this MIDlet or to tell it to return to its "active" state as part of a
     * resume operation.
     */
    public void startApp() throws MIDletStateChangeException {
        // After loading, the intro thread calls startApp again; first is false by then, so the
        // game canvas is shown and resumed. A resume before loading ends finds gamecanvas null and
        // does nothing.
        if (first) {
            // create startup animation and start it
            display.setCurrent(Dranevel.intro(this));
            first = false;
        } else if (gamecanvas != null) {
            // Show the game canvas again
            display.setCurrent(gamecanvas);
            // Start the game by giving it a resume
            gamecanvas.pauseAppEvent(false);
        }
    }
    /**
     * loading from intro animation
     */
    public void loadApp() {
        // create the game canvas and let it load its resources
        gamecanvas = new Connect4Canvas(this);
        gamecanvas.doLoading();
    }
    /**
     * Called by the application management software to have us give back the
     * display and be quiescent.
     */
    public void pauseApp() {
    	// Pause can arrive during the intro, before the canvas exists.
    	if (gamecanvas != null) gamecanvas.pauseAppEvent(true);
    }
    /**
     * Called by application management software to terminate the MIDlet.
     */
    public void destroyApp(boolean unconditional) {
    }
}
