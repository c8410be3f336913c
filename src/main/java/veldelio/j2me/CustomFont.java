/*
 * Draws text either with a system Font or with a strip image holding glyphs side by side for a
 * contiguous char range starting at charAlpha, each as wide as its charWidths entry. The
 * constructor used picks the mode, because drawString checks sysFont first. In image mode each
 * glyph is shown by clipping to its cell and shifting the whole strip left until that glyph lands
 * there.
 */
package veldelio.j2me;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CustomFont {

    // =
    // ===================================================================================
    // Atributos de Instancia
    // =

    private Font sysFont;
    private Image imgFont;
    private char charAlpha, charOmega;
    private int[] charWidths;
    private int charHeight;

    // =
    // ===================================================================================
    // Constructores
    // =

    public CustomFont(Image img, char charAlpha, char charOmega, int[] charWidths) {
	this.imgFont = img;
	this.charAlpha = charAlpha;
	this.charOmega = charOmega;
	this.charWidths = charWidths;
	// The strip is one row of glyphs, so its full height is the line height.
	this.charHeight = imgFont.getHeight();
    }

    public CustomFont(Font f) {
	sysFont = f;
	charHeight = f.getHeight();
    }

    // =
    // ===================================================================================
    // Renderizado
    // =

    public void drawString(String str, int x, int y, Graphics g) {
	if (sysFont != null) {
	    g.setFont(sysFont);
	    g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
	    return;
	}
	int cx = g.getClipX();
	int cy = g.getClipY();
	int cw = g.getClipWidth();
	int ch = g.getClipHeight();
	int currx = x, curry = y;
	int charidx, charwidth, rx, offs;
	int strlen = str.length();
	for (int i = 0; i < strlen; i++) {
	    // Each char must be at or above charAlpha and have an entry in charWidths, since the index
	    // goes straight into the array.
	    charidx = str.charAt(i) - charAlpha;
	    charwidth = charWidths[charidx];

	    g.setClip(currx, curry, charwidth, charHeight);

	    // The glyph's x in the strip is the sum of earlier widths: with widths {5,6,7} and
	    // charAlpha 'A', 'C' gives offs 11, so at currx 10 the strip is drawn at -1 under a clip
	    // from 10 to 16.
	    offs = 0;
	    for (int j = 0; j < charidx; j++)
		offs += charWidths[j];

	    rx = currx - offs;

	    g.drawImage(imgFont, rx, curry, Graphics.TOP | Graphics.LEFT);
	    currx += charwidth;

	}
	// Restores the caller's clip, which was replaced for each glyph.
	g.setClip(cx, cy, cw, ch);
    }

    // =
    // ===================================================================================
    // Acceso
    // =

    public Font getSystemFont() {
	return sysFont;
    }

    public int charHeight() {
	return charHeight;
    }

    public int charsWidth(char[] text, int offset, int length) {
	if (sysFont != null)
	    return sysFont.charsWidth(text, offset, length);
	// Image fonts cannot measure text and report -1.
	return -1;
    }
}
