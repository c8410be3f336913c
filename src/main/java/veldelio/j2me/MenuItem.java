/*
 * One menu row: it holds its option strings, the chosen index and a focus flag that Menu sets
 * directly, and draws the chosen string in the focused or unfocused CustomFont.
 */
package veldelio.j2me;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuItem {

    // =
    // ===================================================================================
    // Atributos de Instancia
    // =

    Vector entries;
    /**
     * Index into entries of the string shown; Menu wraps it when cycling.
     */
    int currentEntry;
    boolean focus;
    private CustomFont offFont, onFont;

    // =
    // ===================================================================================
    // Constructor
    // =

    public MenuItem(CustomFont offFont, CustomFont onFont) {
	this.offFont = offFont;
	this.onFont = onFont;
    }

    // =
    // ===================================================================================
    // Acceso
    // =
    
    public int getCurrentEntryIdx() {
	return currentEntry; // indice de la entrada
    }

    public String getEntryName(int nEntry) {
	return (String) entries.elementAt(nEntry);
    }

    public int getHeight() {
	// Height follows the font for the current focus, so the row spacing Menu computes can change
	// when focus moves.
	CustomFont fontToPaint = focus ? onFont : offFont;
	return fontToPaint.charHeight();
    }

    public void paint(int x, int y, Graphics g, int flags) {
	CustomFont fontToPaint = focus ? onFont : offFont;
	// Pinta el nombre del sub-item
	fontToPaint.drawString((String) entries.elementAt(currentEntry),
		x, y, g);
    }
}
