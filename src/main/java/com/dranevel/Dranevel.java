package com.dranevel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Logo intro/outro shown during MIDlet start
 */
public class Dranevel extends Canvas implements Runnable {

		private static final int mw = 40; // Magnify width
		private static final int rw = 10; // Right margin width
		private static final int step = 6; // Animation step in pixels
		private static final long delay = 80L;	//ms 12.5FPS animation rate
		
		/**
		 * These are read before the constructor switches to full-screen mode, so hw and hh keep
		 * the earlier size even after h is read again.
		 */
		private int w = getWidth(), h = getHeight(); // Width, Height
		private int hw = w/2, hh = h/2; // Half Width, Half Height
		    
		private int gy; // Graphic Y Coordinate
		private int gh; // Graphic Height
		private int rx; // X coordinate of the right border
		private int tx; // X coordinate of the left border
  
		private Image bkg; // Background image
        private Image word; // Word image
      
        private String msg;	// to show under the logo
        private Mformable parent;

        private static final Font font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		private int x = w; // Magnifier position X
		
		/**
		 * Static admin to start intro 
		 * @return the intro canvas, already animating
		 */
		public static Canvas intro(Mformable midlet) {
		    Dranevel canvas = new Dranevel(midlet,null);
			(new Thread(canvas)).start();
			return canvas;
		}
		/**
		 * Static admin to start outro 
		 * @return the outro canvas showing the given message
		 */
		public static Canvas outro(String s) {
		    Dranevel canvas = new Dranevel(null,s);
		    canvas.x = Integer.MIN_VALUE;
		    return canvas;
		}
		 
		private Dranevel(Mformable app,String s) {
			setFullScreenMode(true);
			h = this.getHeight();
			
			if (h <= 190) {
				h = 204;
			}
			
			try	{
				this.bkg = Image.createImage("/mf0");
			    this.word = Image.createImage("/mf1");
			} catch(Exception e) {}
		
			gh = word.getHeight(); // Graphic height
			// This centers the logo strip vertically; for example, hh 104 and gh 30 give gy 89.
			gy = hh - (gh >> 1); // Graphic Y
			tx = hw - (word.getWidth() >> 1);
			// The sliding window stops rw pixels short of the logo's right edge.
			rx = tx + word.getWidth() - rw;
		    msg = s;
		    parent = app;
		}
		
		/**
		 * Thread runnable action for intro animation, then loads and starts the app
		 */
		public void run() {
			x = w;
			repaint(); // Repaint the full screen
			// x falls by step every delay until it passes -20. Starting from w = 176 that is 33
			// frames, about 2.6 s.
			while (x >= -20) {
				try {Thread.sleep(delay);} catch(InterruptedException ie) {}
				// Only the logo strip changes between frames, so only that area is repainted.
				repaint(0,gy,w,gh); //area of animation
				x = x - step;
			}
			long t = System.currentTimeMillis();
		    parent.loadApp();
		    t = System.currentTimeMillis() - t;
		    // Loading is padded to at least one second, so the finished logo stays on screen that
		    // long.
		    if (t < 1000)
		        try {Thread.sleep(1000L - t);} catch(InterruptedException ie) {}
			try {
			    // This runs on the intro thread. Connect4MIDlet sees first as false and takes its
			    // resume branch.
			    parent.startApp();
			} catch (MIDletStateChangeException me) {}
	  }
		    
	  /**
	   * Animate paint
	   * @param g Graphics
	   */
		public void paint(Graphics g) {
			/*
			 * 1. Clear screen
			 * 2. Draw background image
			 * 3. Draw the logo, magnified part only if x >= tx
			 */ 
			g.setColor(0x000000);
			g.fillRect(0, 0, w, h);
			g.drawImage(bkg, hw, hh, Graphics.VCENTER | Graphics.HCENTER);
			
			// place the msg under the logo
			if (msg != null) {
			    g.setColor(0x00ffffff);
			    g.setFont(font);
			    g.drawString(msg, hw, h - (hh >> 2), Graphics.HCENTER | Graphics.BOTTOM);
			    if (x == Integer.MIN_VALUE)
				    g.drawString("\u00a92004 Example Studio Ltd.", hw, hh >> 2, Graphics.HCENTER | Graphics.TOP);
			}
			
			g.setClip(0, gy, w, gh);
			if (x >= tx) {	    
			    // The plain logo is drawn only between the window's right edge and rx. A negative
			    // width here leaves an empty clip.
			    g.clipRect(x + mw - 2, gy, rx - (x + mw - 2), gh);
			    g.drawImage(word, hw, gy, Graphics.TOP | Graphics.HCENTER);
			    
				// Draw magnified part of the logo image
				g.setClip(0, gy, w, gh);
				g.clipRect(x, gy, mw, gh); 				
				// The same image, aligned at x, shows through the mw-wide window.
				g.drawImage(word, x, gy, Graphics.TOP | Graphics.LEFT);
			} else 
			    g.drawImage(word, hw, gy, Graphics.TOP | Graphics.HCENTER);
		}
}
