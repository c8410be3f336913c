/*
 * Tests the Menu class apart from the canvas screens, using the main menu's items, the running
 * canvas's fonts and an off-screen image as the drawing surface: one test checks scrolling at both
 * ends of a short area, the other that a system font draws pixels.
 */
package veldelio.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import veldelio.connect4.Connect4Canvas;
import veldelio.connect4.GlobalDefs;
import veldelio.connect4.Phone;

public class MenuTest {

    @Test
    public void aMenuTallerThanItsAreaScrollsAndStopsAtBothEnds() throws Exception {
        Connect4Canvas canvas = Phone.reset();
        Menu menu = new Menu(GlobalDefs.mainMenuItems, null, null, (CustomFont) Phone.get(canvas, "menuOffFont"),
                (CustomFont) Phone.get(canvas, "menuOnFont"), 0);
        menu.setListener(canvas);
        // Three 21 px rows fit in 50 px.
        menu.setDimension(176, 50);
        Graphics g = Image.createImage(176, 220).getGraphics();
        menu.paint(0, 0, g, 1);
        // After each DOWN, focus 1 and 2 fit in the three rows so the first visible item stays 0,
        // focus 3 and 4 scroll it to 1 and 2, and a fifth DOWN stays on the last item; each key is
        // followed by a paint before the check.
        int[] first = {0, 0, 1, 2, 2};
        for (int i = 1; i <= 5; i++) {
            menu.processAction(Canvas.DOWN);
            menu.paint(0, 0, g, 1);
            assertEquals(Math.min(i, 4), menu.getCurrentItemIdx());
            assertEquals(first[i - 1], Phone.get(menu, "firstVisibleItem"));
        }
        for (int i = 1; i <= 5; i++) {
            menu.processAction(Canvas.UP);
            menu.paint(0, 0, g, 1);
        }
        // Five UPs bring both the focus and the scroll back to the top.
        assertEquals(0, menu.getCurrentItemIdx());
        assertEquals(0, Phone.get(menu, "firstVisibleItem"));
    }

    @Test
    public void aMenuInASystemFontPaintsItsRows() throws Exception {
        Connect4Canvas canvas = Phone.reset();
        CustomFont font = new CustomFont(Font.getDefaultFont());
        Menu menu = new Menu(GlobalDefs.mainMenuItems, null, null, font, font, 0);
        menu.setListener(canvas);
        menu.setDimension(176, 220);
        Image img = Image.createImage(176, 220);
        menu.paint(0, 0, img.getGraphics(), 1);
        int[] rgb = new int[176 * 220];
        img.getRGB(rgb, 0, 176, 0, 0, 176, 220);
        int drawn = 0;
        // The bottom-right pixel serves as the background; any pixel that differs from it counts
        // as drawn.
        for (int i = 0; i < rgb.length; i++) if (rgb[i] != rgb[rgb.length - 1]) drawn++;
        assertTrue(drawn > 0);
    }
}
