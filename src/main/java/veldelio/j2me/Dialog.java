/*
 * Paints a dialog box as a filled rounded rectangle in bgcolor, then the banner centred
 * horizontally just below its top edge in the CustomFont's system font, and leaves the Graphics
 * font as the caller had it.
 */
package veldelio.j2me;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Dialog {

    // =
    // ===================================================================================
    // Renderizado
    // =

    public static final void showGeneral(String banner, int stringColor,
	    CustomFont font, Image background, int bgcolor, int bgx, int bgy,
	    int width, int height, Graphics g, long duration)
    {
	drawBackground(bgcolor, bgx, bgy, width, height, g);
	drawText(banner, stringColor, font, bgx, bgy, width, height, g);
    }

    private static void drawBackground(int bgcolor, int bgx, int bgy, int width,
	    int height, Graphics g)
    {
	g.setColor(bgcolor);
	// Corner arcs are a tenth of each side, so a 120x40 box gets 12x4 arcs.
	g.fillRoundRect(bgx, bgy, width, height, width / 10, height / 10);
    }

    private static void drawText(String banner, int color, CustomFont cFont, int bgx, int bgy,
	    int width, int height, Graphics g)
    {
	Font font = cFont.getSystemFont();
	final int poY = 2;
	Font fontPrevious = g.getFont();

	g.setColor(color);
	g.setFont(font);
	int y = bgy + poY;

	// A CustomFont built from an image has no system font, so then no text is drawn.
	if (font != null) {
	    // Centres by halving the spare width: a box 120 wide and text 80 wide start 20 past bgx.
	    g.drawString(banner, bgx + ((width - font.stringWidth(banner)) / 2), y,
		    Graphics.LEFT | Graphics.TOP);
	    y += (font.getHeight() + 3);
	}

	// setFont changed shared Graphics state, so the earlier font is put back.
	g.setFont(fontPrevious);
    }

}
