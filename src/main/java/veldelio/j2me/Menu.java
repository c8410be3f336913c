/*
 * Keeps a vertical list of option rows, each a MenuItem cycling through its own strings, and
 * handles focus, scrolling and value changes. paint draws rows from firstVisibleItem until the
 * height from setDimension runs out and records the last row drawn. processAction uses those
 * indexes to move focus or change the focused row's entry, then always passes the action to the
 * listener.
 */
package veldelio.j2me;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import veldelio.connect4.Connect4Canvas;

public final class Menu {

    // =
    // ===================================================================================
    // Atributos de Instancia
    // =

    private int xDelta, width, height;
    private Image imgSelector;

    private Vector items;

    /**
     * currentItem is the focused row; firstVisibleItem and lastVisibleItem bound the rows drawn by
     * the latest paint.
     */
    private int currentItem, firstVisibleItem, lastVisibleItem;

    private Connect4Canvas listener;

    // =
    // ===================================================================================
    // Constructor
    // =

    public Menu(String[][] entries, int[] defaultIdxs, Image imgSelector,
	    CustomFont offFont, CustomFont onFont, int xDelta)
    {
	init(entries, defaultIdxs, imgSelector, offFont, onFont);
	this.xDelta = xDelta;
    }

    // =
    // ===================================================================================
    // Acceso
    // =
    
    public int getCurrentItemIdx() {
	return currentItem;
    }

    public MenuItem getItem(int i) {
	return (MenuItem) items.elementAt(i);
    }

    // =
    // ===================================================================================
    // Renderizado
    // =

    public void paint(int x, int y, Graphics g, int flags) {
	int currx = x, curry = y;
	// A row is started only while its top is above height minus 5: with y 0 and height 100, rows
	// start while curry is below 95.
	int maxY = curry + height - 5;
	MenuItem item;

	lastVisibleItem = firstVisibleItem;
	for (int i = firstVisibleItem; i < items.size(); i++) {
	    lastVisibleItem = i;
	    // Si hay selector lo pinta
	    if (imgSelector != null && currentItem == i)
		g.drawImage(imgSelector, currx, curry, Graphics.HCENTER
			| Graphics.VCENTER);
	    item = (MenuItem) items.elementAt(i);

	    // Pinta la entrada de menu
	    item.paint(currx
		    + (imgSelector != null ? imgSelector.getWidth() : 0), curry, g,
		    flags);

	    // Each row steps xDelta right and its font height plus 6 down, so a nonzero xDelta slants
	    // the list.
	    currx += xDelta;
	    curry += (item.getHeight() + 6);
	    // Si llego al limite de altura del menu, no pinta mas items
	    if (curry >= maxY)
		break;	    
	}
    }

    public void setDimension(int width, int height) {
	this.width = width;
	this.height = height;
    }

    public void setListener(Connect4Canvas listener) {
	this.listener = listener;
    }

    public void processAction(int action) {
	// Soft keys become LEFT and RIGHT, so they change values and the listener receives the mapped
	// action.
	if (action == Connect4Canvas.LEFT_SOFT_KEY)
	    action = Canvas.LEFT;
	if (action == Connect4Canvas.RIGHT_SOFT_KEY)
	    action = Canvas.RIGHT;      
	MenuItem currentMenuItem;
	switch (action) {
	case Canvas.UP:
	    // Saca el foco del item actual
	    ((MenuItem) items.elementAt(currentItem)).focus = false;
	    // UP on the top visible row scrolls the window up one row.
	    if (currentItem == firstVisibleItem && firstVisibleItem > 0)
		firstVisibleItem--;
	    // Pasa al item anterior
	    if (--currentItem < 0)
		if (lastVisibleItem >= (items.size() - 1))
		    currentItem = items.size() - 1;
	    if (currentItem <= 0)
		currentItem = 0;

	    // Le da el foco al nuevo item actual
	    ((MenuItem) items.elementAt(currentItem)).focus = true;
	    break;
	case Canvas.DOWN:
	    // Saca el foco del item actual
	    ((MenuItem) items.elementAt(currentItem)).focus = false;
	    // DOWN on the bottom visible row scrolls the window down while rows remain below.
	    if (currentItem == lastVisibleItem
		    && lastVisibleItem < (items.size() - 1))
		firstVisibleItem++;
	    // Pasa al siguiente item
	    if (++currentItem >= items.size())
		if (firstVisibleItem == 0)
		    currentItem = 0;
	    if (currentItem >= items.size())
		currentItem = items.size() - 1;

	    // Le da el foco al nuevo item actual
	    ((MenuItem) items.elementAt(currentItem)).focus = true;
	    break;
	case Canvas.RIGHT:
	case Connect4Canvas.ALT_RIGHT_SOFT_KEY:
	    // Obtiene el item actual
	    currentMenuItem = (MenuItem) items.elementAt(currentItem);
	    // RIGHT cycles forward through the row's strings: with 3, index 2 wraps to 0.
	    currentMenuItem.currentEntry++;
	    if (currentMenuItem.currentEntry >= currentMenuItem.entries.size())
		currentMenuItem.currentEntry = 0;
	    break;
	case Canvas.LEFT:
	case Connect4Canvas.ALT_LEFT_SOFT_KEY:
	    // Obtiene el item actual
	    currentMenuItem = (MenuItem) items.elementAt(currentItem);
	    // LEFT cycles backward, with 0 wrapping to the last string.
	    currentMenuItem.currentEntry--;
	    if (currentMenuItem.currentEntry < 0)
		currentMenuItem.currentEntry = currentMenuItem.entries.size() - 1;
	}
	// notifica al listener
	listener.menuEvent(this, action);
    }

    // =
    // ===================================================================================
    // Serializacion
    // =

    private void init(String[][] entries, int[] defaultIdxs,
	    Image imgSelector, CustomFont offFont, CustomFont onFont)
    {
	this.imgSelector = imgSelector;
	int i, j;
	items = new Vector(entries.length);
	for (i = 0; i < entries.length; ++i) {
	    MenuItem item = new MenuItem(offFont, onFont);
	    item.entries = new Vector();
	    items.addElement(item);
	    for (j = 0; j < entries[i].length; ++j) {
		item.entries.addElement(entries[i][j]);
		// A negative default keeps string 0; when given, defaultIdxs needs one element per row.
		if (defaultIdxs != null && defaultIdxs[i] >= 0)
		    item.currentEntry = defaultIdxs[i];
	    }
	}
	// inicializa los punteros a los items del menu
	currentItem = 0;
	firstVisibleItem = 0;
	// Until the first paint every row counts as visible; entries must hold at least one row for
	// the focus step that follows.
	lastVisibleItem = items.size() - 1;
	((MenuItem) items.elementAt(0)).focus = true;
    }
}
