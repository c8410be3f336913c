/*
 * Runs a Connect Four game on a full-screen canvas as a state machine keyed by screenId: a splash
 * sequence, menu screens, the play screen and a three-stage game-over animation. Key presses and
 * menu callbacks change screenId and then call initScreen, which drops the previous screen's
 * images and loads the new screen's images, menu, timer and music. paint draws whatever screenId
 * selects, and the splash and game-over screens move themselves on by counting paints in
 * seqCounter, so the timer's repaint rate sets how long they last. Human moves come through
 * keyPressed and computed moves through gameEvent; both apply the move and call checkGameOver
 * before the turn passes. Music goes through playSound, which does not restart a track that is
 * already playing, and it is stopped on suspension and resumed by the next key press.
 */
package veldelio.connect4;

import com.dranevel.Dranevel;

import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

import veldelio.j2me.CustomFont;
import veldelio.j2me.Dialog;
import veldelio.j2me.MIDletConfig;
import veldelio.j2me.Menu;
import veldelio.j2me.MenuItem;

public final class Connect4Canvas extends Canvas
{
  /**
   * Not final: doLoading switches these to -21 and -22 on short screens, and keyPressed also
   * accepts the ALT codes below as the same keys.
   */
  public static int LEFT_SOFT_KEY = -6;
  public static int RIGHT_SOFT_KEY = -7;
  public static final int ALT_LEFT_SOFT_KEY = 21;
  public static final int ALT_RIGHT_SOFT_KEY = 22;

  /**
   * The numeric order matters: paint treats any id above SCR_ID_SPLASH_4 that it has not handled
   * earlier as a menu screen, and paintGameScreen plays the game music only for ids below
   * SCR_ID_GAME_OVER_1.
   */
  private static final byte SCR_ID_SPLASH_1 = 1;
  private static final byte SCR_ID_SPLASH_2 = 2;
  private static final byte SCR_ID_SPLASH_3 = 3;
  private static final byte SCR_ID_SPLASH_4 = 4;
  private static final byte SCR_ID_MAIN = 5;
  private static final byte SCR_ID_SOLO_PLAY = 6;
  private static final byte SCR_ID_PASS_PLAY = 7;
  private static final byte SCR_ID_OPTIONS = 8;
  private static final byte SCR_ID_HELP = 9;
  private static final byte SCR_ID_QUIT_GAME = 10;
  private static final byte SCR_ID_RESUME = 11;
  private static final byte SCR_ID_GAME = 12;
  private static final byte SCR_ID_HALL_OF_FAME = 13;
  private static final byte SCR_ID_GAME_OVER_1 = 14;
  private static final byte SCR_ID_GAME_OVER_2 = 15;
  private static final byte SCR_ID_GAME_OVER_3 = 16;

  /**
   * True while a match is open, so Options shows the in-game menu and the left soft key steps back
   * toward the game instead of to the main menu.
   */
  boolean inGame;
  private Connect4MIDlet midlet;
  /**
   * Set by the Exit menu choice; tickEvent then ends the app, and playSound refuses to start any
   * track.
   */
  private boolean destroy;
  private boolean paused;
  private int canvasW;
  private int canvasH;
  
  /**
   * Null outside a match; paintGameScreen draws only the empty board when it is null.
   */
  Connect4Game game;
  private CustomFont customFontDlg;
  /**
   * Text of the centred info dialog that paint draws last; each key press and each initScreen
   * clears it.
   */
  private String dlgInfoText;
  private int screenId;
  /**
   * Null on the game screen, which is how keyPressed sends keys to moves instead of to a menu.
   */
  private Menu screenMenu;
  private String screenName;
  private int screenMenuXPos;
  private int screenMenuYPos;
  private CustomFont mainFont;
  private CustomFont menuOffFont;
  private CustomFont menuOnFont;
  /**
   * Index of the first help line shown, kept between 0 and helpNotice.length - 1.
   */
  private int helpLine;
  private Image imgScrBackground;
  private Image imgScrName;
  private Image imgScrIcon;
  private Image imgSplashTitle1;
  private int splashTitle1FrameId;
  private Image imgGameBoard;
  private Image imgIllegalMove;
  /**
   * Cycles 0..4 in tickEvent and selects one 19-pixel-wide frame of the pointer strip.
   */
  private int pointerFrameId;
  private boolean flashIllegalMove;
  private Image imgFour;
  private Image imgExplosions;
  private Image imgWinnerText;
  private Image imgWinnerBigPiece;
  private int explosionsFrameId;
  private int fourFrameId;
  private int winnerTextFrameId;
  private GameTask gameTask;
  private Timer gameTimer;
  /**
   * Counts paints of the current timed screen; initScreen resets it to 0.
   */
  private int seqCounter;
  private boolean gameOver;
  /**
   * Null for a draw; paint and initScreen pick the tie images and sound from that.
   */
  private Player winner;
  /**
   * Column under the pointer, 0..MAX_COLS-1, wrapping at both ends.
   */
  private int handPos;
  /**
   * Track that was playing when the app was suspended; the next key press restarts it.
   */
  private String soundBeforeSuspend;
  /**
   * Name of the playing track, or null when stopped; playSound compares against it to avoid
   * restarts.
   */
  private String currentSound;
  private javax.microedition.media.Player soundPlayer;
  private boolean is3660;

  /**
   * Static and created in doLoading; holds the sound flag and AI level read and written by the
   * menus.
   */
  public static MIDletConfig midletConfig;

  /**
   * Starts at the first splash screen but loads nothing; doLoading must run before painting
   * because it sets the canvas size, fonts and the first screen's resources.
   */
  Connect4Canvas(Connect4MIDlet midlet)
  {
    is3660 = false;
    setFullScreenMode(true);
    this.midlet = midlet;
    screenId = SCR_ID_SPLASH_1;
    flashIllegalMove = false;
    dlgInfoText = null;
    paused = false;

    // is3660 is set only when the platform property contains one of two model substrings.
    String ver = System.getProperty("microedition.platform");
    if(ver != null)
    {
      is3660 = (ver.indexOf("3620") > 0 || ver.indexOf("3660") > 0);
    }
  }

  /**
   * Any exception is swallowed, so a missing resource leaves its field null and the failure shows
   * up later as an exception swallowed in paint.
   */
  void doLoading()
  {
    try
    {
      canvasW = getWidth();
      canvasH = getHeight();
      // Heights of 190 or less are laid out as if the canvas were 204 pixels tall, and the soft
      // keys are remapped to -21 and -22.
      if(canvasH <= 190)
      {
        canvasH = 204;
        LEFT_SOFT_KEY = -21;
        RIGHT_SOFT_KEY = -22;
      }

      midletConfig = new MIDletConfig("Connect4 SP");

      // Used for every Dialog box this canvas draws.
      customFontDlg = new CustomFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));

      mainFont = new CustomFont(Image.createImage("/font_main.png"), GlobalDefs.fontCharAlpha, GlobalDefs.fontCharOmega, GlobalDefs.fontCharWidths);
      menuOffFont = new CustomFont(Image.createImage("/font_menuoff.png"), GlobalDefs.menuOffFontCharAlpha, GlobalDefs.menuOffFontCharOmega, GlobalDefs.menuOffFontCharWidths);
      menuOnFont = new CustomFont(Image.createImage("/font_menuon.png"), GlobalDefs.menuOnFontCharAlpha, GlobalDefs.menuOnFontCharOmega, GlobalDefs.menuOnFontCharWidths);

      // For SCR_ID_SPLASH_1 this loads the first image and starts the 300 ms repeating timer.
      initScreen();
    }
    catch(Exception ex)
    {
    }
  }

  /**
   * Maps key 5 to FIRE; returns 0 if the platform cannot map the key
   */
  public int getGameAction(int keyCode)
  {
    // The 5 key fires whatever the platform maps it to.
    if(keyCode == KEY_NUM5)
    {
      return FIRE;
    }
    else
    {
      try
      {
        // Canvas.getGameAction throws IllegalArgumentException for codes that are not valid keys;
        // returning 0 matches none of the actions tested in keyPressed.
        return super.getGameAction(keyCode);
      }
      catch(Exception ex)
      {
        return 0;
      }
    }
  }

  /**
   * Handle key hits
   */
  public void keyPressed(int keyCode)
  {
    // Computed for every key, soft keys included; 0 when the platform gives no game action.
    int ga = getGameAction(keyCode);

    try
    {
      // While paused, any key only resumes: on the final game-over screen it goes to the main
      // menu, otherwise it restarts the track saved at suspension, and the key does nothing else.
      if(paused)
      {
        paused = false;
        if(screenId == SCR_ID_GAME_OVER_3)
        {
          screenId = SCR_ID_MAIN;
          initScreen();
        }
        else
        {
          playSound(soundBeforeSuspend, -1);
          soundBeforeSuspend = null;
        }
        repaint();
        return;
      }

      // Each press clears the illegal-move flash and the info dialog; the waiting branch below
      // sets the dialog again.
      flashIllegalMove = false;
      dlgInfoText = null;

      // The left soft key acts as Back on Solo Play, Options, Help, the quit prompt, or any screen
      // once the game is over. With inGame set and not on the quit prompt, Options goes back to
      // the game, Help goes back to Options and other screens stay where they are; otherwise the
      // game is dropped and the main menu is shown.
      if(keyCode == LEFT_SOFT_KEY || keyCode == ALT_LEFT_SOFT_KEY)
      {
        if(screenId == SCR_ID_SOLO_PLAY || screenId == SCR_ID_OPTIONS || screenId == SCR_ID_HELP || screenId == SCR_ID_QUIT_GAME || gameOver)
        {
          if(screenId != SCR_ID_QUIT_GAME && inGame)
          {
            if(screenId == SCR_ID_OPTIONS)
            {
              screenId = SCR_ID_GAME;
            }
            else if(screenId == SCR_ID_HELP)
            {
              screenId = SCR_ID_OPTIONS;
            }
          }
          else
          {
            screenId = SCR_ID_MAIN;
            game = null;
          }
        }
        else if(screenId == SCR_ID_GAME)
        {
          inGame = true;
          screenId = SCR_ID_OPTIONS;
        }
        // Runs even when screenId did not change, so that screen's resources and sounds are loaded
        // again.
        initScreen();
      }
      else
      {
        if(screenId == SCR_ID_HELP)
        {
          if(ga == DOWN)
          {
            // DOWN stops on the last line and UP stops on the first.
            helpLine++;
            if(helpLine >= GlobalDefs.helpNotice.length)
            {
              helpLine--;
            }
          }
          else if(ga == UP)
          {
            helpLine--;
            if(helpLine < 0)
            {
              helpLine = 0;
            }
          }
        }
        else if(screenId == SCR_ID_QUIT_GAME)
        {
          // On the quit prompt only the right soft key (No) does anything here, returning to
          // Options without initScreen because the Options resources were never released; Yes is
          // the left soft key handled above.
          if(keyCode == RIGHT_SOFT_KEY || keyCode == ALT_RIGHT_SOFT_KEY)
          {
            screenId = SCR_ID_OPTIONS;
          }
        }
        else
        {
          if(screenMenu != null)
          {
            if(keyCode == RIGHT_SOFT_KEY || keyCode == ALT_RIGHT_SOFT_KEY)
            {
              // The right soft key reaches the menu as a RIGHT action.
              ga = RIGHT;
            }
            screenMenu.processAction(ga);
          }
          else if(screenId == SCR_ID_GAME)
          {
            // While a machine or network player is to move, keys only show the wait dialog.
            if(game.getCurrentPlayer().type == Player.TYPE_NETWORK || game.getCurrentPlayer().type == Player.TYPE_MACHINE)
            {
              dlgInfoText = GlobalDefs.PLEASE_WAIT;
              repaint();
              return;
            }
            else
            {
              if(ga == FIRE)
              {
                // A negative result means the column was rejected; the flash stays until the next
                // key.
                if(game.applyMove(handPos) < 0)
                {
                  flashIllegalMove = true;
                }
                else if(!gameOver)
                {
                  // checkGameOver must run before nextPlayer because it tests the current player,
                  // who has just moved; the turn passes even when the game has ended.
                  checkGameOver();
                  Player next = game.nextPlayer();
                  if(!gameOver && next.type == Player.TYPE_MACHINE)
                  {
                    dlgInfoText = GlobalDefs.PLEASE_WAIT;
                    // The wait dialog stays up until the next key press or gameEvent clears it.
                    next.calcMove();
                  }
                }
              }
              else if(ga == RIGHT || ga == LEFT)
              {
                // RIGHT from the last column wraps to 0, and LEFT from column 0 wraps to MAX_COLS
                // - 1.
                int dir = ga == RIGHT ? 1 : -1;
                handPos += dir;
                if(handPos >= Connect4Game.MAX_COLS)
                {
                  handPos = 0;
                }
                if(handPos < 0)
                {
                  handPos = Connect4Game.MAX_COLS - 1;
                }
              }
            }
          }
        }
      }
    }
    catch(Exception ex)
    {
    }
    // Repaints after every key, including after an exception swallowed above.
    repaint();
  }

  /**
   * Handle Menu selection
   */
  public void menuEvent(Menu currentMenu, int action)
  {
    try
    {
      // Actions are chosen by comparing the selected item's current entry name with GlobalDefs
      // strings, not by item index.
      MenuItem mi = currentMenu.getItem(currentMenu.getCurrentItemIdx());
      String miName = mi.getEntryName(mi.getCurrentEntryIdx());
      
      // On FIRE, the item name picks the next screen. On LEFT or RIGHT, the item's current entry
      // changes a setting.
      if(action == FIRE)
      {
        switch(screenId)
        {
          case SCR_ID_MAIN:
            {
              if(miName.equals(GlobalDefs.SOLO_PLAY))
              {
                screenId = SCR_ID_SOLO_PLAY;
              }
              else if(miName.equals(GlobalDefs.PASS_PLAY))
              {
                // Pass and Play: both players are human, so neither gets an AI level (-1).
                game = Connect4Game.getInstance(this, GlobalDefs.BLACK, Player.TYPE_HUMAN, -1, GlobalDefs.RED, Player.TYPE_HUMAN, -1);
                screenId = SCR_ID_GAME;
              }
              else if(miName.equals(GlobalDefs.OPTIONS))
              {
                screenId = SCR_ID_OPTIONS;
              }
              else if(miName.equals(GlobalDefs.HELP))
              {
                screenId = SCR_ID_HELP;
              }
              else if(miName.equals(GlobalDefs.EXIT))
              {
                // Exit sets destroy, stops the music, shows the outro screen named by an app
                // property and schedules a one-shot task after 2000 ms; tickEvent ends the app
                // once destroy is set.
                destroy = true;
                stopSound();
                Display.getDisplay(midlet).setCurrent(Dranevel.outro(midlet.getAppProperty("Dranevel-Outro-URL")));
                new Timer().schedule(new GameTask(this), 2000L);
              }
              // Runs for every main-menu choice, so after Exit the main screen is reloaded with
              // destroy already set.
              initScreen();
              break;
            }

          case SCR_ID_SOLO_PLAY:
            {
              if(miName.equals(GlobalDefs.PLAY_BLACK))
              {
                // Playing Black: the human moves first and the machine plays second at the saved
                // AI level.
                game = Connect4Game.getInstance(this, GlobalDefs.BLACK, Player.TYPE_HUMAN, -1, GlobalDefs.RED, Player.TYPE_MACHINE, midletConfig.getAILevel());
                screenId = SCR_ID_GAME;
                initScreen();
              }
              else if(miName.equals(GlobalDefs.PLAY_RED))
              {
                // initScreen runs before the game is created, which works because paintGameScreen
                // accepts a null game; the wait text is set last because initScreen clears
                // dlgInfoText.
                screenId = SCR_ID_GAME;
                initScreen();
                game = Connect4Game.getInstance(this, GlobalDefs.BLACK, Player.TYPE_MACHINE, midletConfig.getAILevel(), GlobalDefs.RED, Player.TYPE_HUMAN, -1);
                game.getCurrentPlayer().calcMove();
                dlgInfoText = GlobalDefs.PLEASE_WAIT;
              }
              break;
            }
            
          case SCR_ID_OPTIONS:
            {
              if(miName.equals(GlobalDefs.RESUME_GAME))
              {
                screenId = SCR_ID_GAME;
                initScreen();
              }
              else if(miName.equals(GlobalDefs.HELP))
              {
                screenId = SCR_ID_HELP;
                initScreen();
              }
              else if(miName.equals(GlobalDefs.QUIT_GAME))
              {
                // Quit Game switches to the prompt without initScreen, so the Options background
                // and menu stay loaded and are drawn behind the prompt.
                screenId = SCR_ID_QUIT_GAME;
              }
              break;
            }
        }
      }
      else if(action == LEFT || action == RIGHT)
      {
        // LEFT and RIGHT change the item's entry, and the name of the new entry picks the setting.
        switch(screenId)
        {
          case SCR_ID_SOLO_PLAY:
            {
              if(miName.equals(GlobalDefs.LEVEL_0))
              {
                midletConfig.setAILevel(0);
              }
              else if(miName.equals(GlobalDefs.LEVEL_1))
              {
                midletConfig.setAILevel(1);
              }
              else if(miName.equals(GlobalDefs.LEVEL_2))
              {
                midletConfig.setAILevel(2);
              }
              break;
            }

          case SCR_ID_OPTIONS:
            {
              if(miName.equals(GlobalDefs.SOUND_OFF))
              {
                midletConfig.setSound(false);
                stopSound();
              }
              else if(miName.equals(GlobalDefs.SOUND_ON))
              {
                midletConfig.setSound(true);
                // Turning sound on starts the game track at once, looping (-1).
                playSound("sfxgame.midi", -1);
              }
              break;
            }
        }
      }
    }
    catch(Exception ex)
    {
    }
  }

  /**
   * Handle AI results
   */
  public void gameEvent(int col)
  {
    try
    {
      // Moves the pointer to the computed column and applies it there. Unlike keyPressed, the turn
      // passes only when the game has not ended.
      dlgInfoText = null;
      handPos = col;
      game.applyMove(handPos);
      checkGameOver();
      if(!gameOver)
      {
        game.nextPlayer();
      }
      repaint();
    }
    catch(Exception e)
    {
    }
  }

  /**
   * Timer events
   */
  public void tickEvent()
  {
    // Once Exit has set destroy, the next tick destroys the app and tells the platform it has
    // finished.
    if(destroy)
    {
      // Shutdown the app.
      midlet.destroyApp(destroy);
      midlet.notifyDestroyed();
    }
    
    // Advances the pointer animation through 5 frames (0..4).
    pointerFrameId++;
    if(pointerFrameId >= 5)
    {
      pointerFrameId = 0;
    }
    
    // These repaints also drive the seqCounter-timed splash and game-over screens.
    repaint();
  }

  /**
   * Handle app suspension
   */
  public void pauseAppEvent(boolean pause)
  {
    // Only suspension is handled; resuming waits for a key press, which keyPressed treats as
    // unpause.
    if(pause)
    {
      paused = pause;
      soundBeforeSuspend = currentSound;
      stopSound();
    }
  }

  /**
   * Paint canvas
   */
  public void paint(Graphics g)
  {
    try
    {
      if(paused)
      {
        // Two boxes 115 pixels wide (5*23) and 20 high, centred horizontally 10 pixels above and
        // below mid-height; for a 176-pixel-wide canvas x = (176-115)/2 = 30.
        Dialog.showGeneral(GlobalDefs.GAME_PAUSED, 0xEFEFEF, customFontDlg, null, 170, (canvasW - (5*23))/2, (canvasH/2)-10, (5*23), 20, g, -1L);
        Dialog.showGeneral(GlobalDefs.HIT_ANY_KEY, 0xEFEFEF, customFontDlg, null, 170, (canvasW - (5*23))/2, (canvasH/2)+10, (5*23), 20, g, -1L);
        return;
      }
      
      if(screenId == SCR_ID_GAME)
      {
        paintGameScreen(g);
      }
      else if(screenId == SCR_ID_GAME_OVER_1 || screenId == SCR_ID_GAME_OVER_2 || screenId == SCR_ID_GAME_OVER_3)
      {
        paintGameOverScreens(g);
      }
      else if(screenId == SCR_ID_QUIT_GAME)
      {
        paintMenuScreen(g);
        // The clip is reset to the full canvas so the prompt boxes draw even when the repaint
        // region is smaller.
        g.setClip(0, 0, canvasW, canvasH);
        Dialog.showGeneral(GlobalDefs.QUIT_YESNO, 0xEFEFEF, customFontDlg, null, 170, (canvasW - (5*23))/2, canvasH/2, (5*23), 20, g, -1L);
        // The Yes box sits bottom-left and the No box bottom-right, over the left and right soft
        // keys that answer them.
        Dialog.showGeneral(GlobalDefs.YES, 0xEFEFEF, customFontDlg, null, 170, 3, canvasH-22, 22, 20, g, -1L);
        Dialog.showGeneral(GlobalDefs.NO, 0xEFEFEF, customFontDlg, null, 170, canvasW-27, canvasH-22, 22, 20, g, -1L);
        return;
      }
      else if(screenId > SCR_ID_SPLASH_4)
      {
        // Covers the remaining ids above SCR_ID_SPLASH_4: main, solo play, pass play, options,
        // help, resume and hall of fame.
        paintMenuScreen(g);
      }
      else if(screenId == SCR_ID_SPLASH_1)
      {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvasW, canvasH);
        g.drawImage(imgScrBackground, canvasW>>1, (canvasH-imgScrBackground.getHeight())/2, Graphics.HCENTER|Graphics.TOP);
        // Post-increment: the counter reads 0..7 over 8 paints and the 8th paint switches screens;
        // at one repaint per 300 ms tick that is about 2.4 s.
        if(seqCounter++ > 6)
        {
          screenId = SCR_ID_SPLASH_2;
          initScreen();
          return;
        }
      }
      else if(screenId == SCR_ID_SPLASH_2)
      {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvasW, canvasH);

        g.setColor(255, 255, 255);
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        for(int y=0; y < GlobalDefs.splashNotice.length; y++)
        {
          // Notice lines start at y 60 and are spaced by the font height plus 7 pixels.
          g.drawString(GlobalDefs.splashNotice[y], (canvasW>>1), 60+((f.getHeight()+7)*y), Graphics.HCENTER|Graphics.TOP);
        }

        if(seqCounter++ > 6)
        {
          screenId = SCR_ID_SPLASH_3;
          initScreen();
          return;
        }
      }
      else if(screenId == SCR_ID_SPLASH_3)
      {
        g.fillRect(0, 0, canvasW, canvasH);
        g.drawImage(imgScrBackground, canvasW>>1, (canvasH-imgScrBackground.getHeight())/2, Graphics.HCENTER|Graphics.TOP);
        if(seqCounter++ > 5)
        {
          screenId = SCR_ID_SPLASH_4;
          initScreen();
          return;
        }
      }
      else if(screenId == SCR_ID_SPLASH_4)
      {
        g.drawImage(imgScrBackground, canvasW>>1, (canvasH-imgScrBackground.getHeight())/2, Graphics.HCENTER|Graphics.TOP);
        // Threshold 7, so this screen lasts 9 paints. MAIN's initScreen cancels the repeating
        // splash timer, and a one-shot 10 ms task is then scheduled on a new timer.
        if(seqCounter++ > 7)
        {
          screenId = SCR_ID_MAIN;
          initScreen();
          gameTimer = new Timer();
          gameTimer.schedule(new GameTask(this), 10L);
          return;
        }
      }
      
      // Show AI dialog?
      if(dlgInfoText != null)
      {
        // Drawn after the screen so it sits on top.
        Dialog.showGeneral(dlgInfoText, 0xEFEFEF, customFontDlg, null, 170, (canvasW - (5*23))/2, canvasH/2, (5*23), 20, g, -1L);
      }
    }
    catch(Exception ex)
    {
    }
  }

  /**
   * Paint menus
   */
  private void paintMenuScreen(Graphics g)
  {
    // Called on every repaint; playSound returns at once while this track is already playing, so
    // it only restarts music after a different track or a stop.
    playSound("sfxgame.midi", -1);   
    g.drawImage(imgScrBackground, canvasW>>1, (canvasH-imgScrBackground.getHeight())/2, Graphics.HCENTER|Graphics.TOP);
    
    if(screenId == SCR_ID_SOLO_PLAY || screenId == SCR_ID_OPTIONS)
    {
      g.drawImage(imgScrName, screenMenuXPos, 53, Graphics.HCENTER|Graphics.TOP);
      g.drawImage(imgScrIcon, canvasW-imgScrIcon.getWidth(), 53, Graphics.HCENTER|Graphics.TOP);
    }
    else if(screenId == SCR_ID_HELP)
    {
      // Draws from helpLine down, one line per charHeight+1 pixels starting at y 50, and stops
      // before a line whose top would pass canvasH - charHeight; it returns before the menu is
      // drawn.
      for(int h=0; h+helpLine < GlobalDefs.helpNotice.length; h++)
      {
        int lineY = 50+(h*(mainFont.charHeight()+1));
        if(lineY > canvasH - mainFont.charHeight())
        {
          break;
        }
        mainFont.drawString(GlobalDefs.helpNotice[h+helpLine], 1, lineY, g);
      }
      return;
    }
    if(screenMenu != null)
    {
      screenMenu.paint(screenMenuXPos, screenMenuYPos, g, 1);
    }
  }

  /**
   * Paints the game board, pieces and pointer
   */
  private void paintGameScreen(Graphics g)
  {
    // Also called by the first two game-over stages, which must not replace their own sound effect
    // with the game track.
    if(screenId < SCR_ID_GAME_OVER_1)
    {
      playSound("sfxgame.midi", -1);   
    }
    
    // The board is centred horizontally and aligned to the bottom of the canvas.
    int mx = (canvasW-imgGameBoard.getWidth())/2;
    int my = canvasH-imgGameBoard.getHeight();
    g.drawImage(imgGameBoard, mx, my, Graphics.LEFT|Graphics.TOP);
    
    if(game == null)
    {
      return;
    }
    
    // Draw pieces
    Player current = game.getCurrentPlayer();
    // Cells hold player ids; only cells matching the current or the other player's id get a piece,
    // so any other value is left empty.
    Player next = game.getNextPlayer(current.id);
    Image pieceImg;

    for(int x=0; x < Connect4Game.MAX_COLS; x++)
    {
      for(int y=0; y < Connect4Game.MAX_ROWS; y++)
      {
        pieceImg = null;
        if(game.board[x][y] == current.id)
        {
          pieceImg = current.imgPiece;
        }
        else if(game.board[x][y] == next.id)
        {
          pieceImg = next.imgPiece;
        }
        if(pieceImg != null)
        {
          // 23-pixel cells, rows counted up from the bottom: column 2, row 0 is drawn at (mx+56,
          // canvasH-29).
          g.drawImage(pieceImg, mx+10 + (x*23), canvasH-29 - (y*23), Graphics.LEFT|Graphics.TOP);
        }
      }
    }
    
    if(flashIllegalMove)
    {
      g.drawImage(imgIllegalMove, canvasW>>1, canvasH>>1, Graphics.HCENTER|Graphics.VCENTER);
    }

    g.drawImage(current.imgTurnIndicator, (canvasW>>1), 1, Graphics.TOP|Graphics.HCENTER);

    // The clip is saved so the narrow pointer and explosion clips below can be undone at the end.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    // The pointer sits above column handPos at my+32. A 19x18 clip shows one frame by shifting the
    // strip left by pointerFrameId*19 pixels, so frame 3 draws the strip at x-57.
    int x = mx+10 + (handPos*23);
    int y = my+32;
    g.setClip(x, y, 19, 18);
    g.drawImage(current.imgPointer, x-(pointerFrameId*19), y, Graphics.TOP|Graphics.LEFT);

    if(gameOver && screenId == SCR_ID_GAME_OVER_2)
    {
      // Draw explosions over the four connected pieces
      for(int p=0; p < 4; p++)
      {
        // Each 24x24 explosion frame sits 3 pixels left of and above the piece at cell (c4x[p],
        // c4y[p]).
        x = mx+7 + (game.c4x[p]*23);
        y = canvasH-32 - (game.c4y[p]*23);
        g.setClip(x, y, 24, 24);
        g.drawImage(imgExplosions, x-(explosionsFrameId*24), y, Graphics.TOP|Graphics.LEFT);
      }

      // Frames 0..10 are shown before the counter wraps, 11 frames in all.
      if(explosionsFrameId++ >= 10)
      {
        explosionsFrameId = 0;
      }
    }
        
    // Don't draw out of region!
    g.setClip(clipX, clipY, clipW, clipH);
  }

  /**
   * The GAME screen's 400 ms timer keeps running through these stages, so their paint counts
   * roughly set their length.
   */
  private void paintGameOverScreens(Graphics g)
  {
    try
    {
      switch(screenId)
      {
        case SCR_ID_GAME_OVER_1:
          {
            paintGameScreen(g);
            
            // Draw "four" animation
            int imgW = imgFour.getWidth()/5;
            int sX = (canvasW-imgW)/2;
            int sY = (canvasH-imgFour.getHeight())/2;
            g.setClip(sX, sY, imgW, imgFour.getHeight());
            g.drawImage(imgFour, sX-(fourFrameId*imgW), sY, Graphics.TOP|Graphics.LEFT);
            if(fourFrameId++ >= 4)
            {
              fourFrameId = 4;
            }
            // Switches to the explosions stage on the 6th paint, and on the 11th paint of that
            // stage moves to the result screen.
            if(seqCounter++ >= 5)
            {
              screenId = SCR_ID_GAME_OVER_2;
              initScreen();
            }
            break;
          }
        case SCR_ID_GAME_OVER_2:
          paintGameScreen(g);
          if(seqCounter++ >= 10)
          {
            screenId = SCR_ID_GAME_OVER_3;
            initScreen();
          }            
          break;

        case SCR_ID_GAME_OVER_3:
          if(imgScrBackground != null)
          {
            g.drawImage(imgScrBackground, canvasW>>1, (canvasH-imgScrBackground.getHeight())/2, Graphics.HCENTER|Graphics.TOP);
          }            
          
          if(imgWinnerText != null)
          {
            // Three-frame strip cycling 0, 1, 2.
            int imgW = imgWinnerText.getWidth()/3;
            int sX = (canvasW-imgW)/2;
            // Centred vertically, then raised by its own height and lowered by 10 pixels so it
            // sits above the big piece.
            int sY = (canvasH-imgWinnerText.getHeight())/2 + 10 - imgWinnerText.getHeight();
            g.setClip(sX, sY, imgW, imgWinnerText.getHeight());
            g.drawImage(imgWinnerText, sX-(winnerTextFrameId*imgW), sY, Graphics.TOP|Graphics.LEFT);

            // Force full screen clip
            g.setClip(0, 0, canvasW, canvasH);
            g.drawImage(imgWinnerBigPiece, canvasW>>1, (canvasH>>1)+30, Graphics.VCENTER|Graphics.HCENTER);

            if(winnerTextFrameId++ >= 2)
            {
              winnerTextFrameId = 0;
            }
          }

          // After 8 paints the app returns to the main menu; MAIN's initScreen cancels the game
          // timer before the new one-shot timer starts.
          if(seqCounter++ > 6)
          {
            screenId = SCR_ID_MAIN;
            initScreen();
            gameTimer = new Timer();
            gameTimer.schedule(new GameTask(this), 10L);
          }
          break;
      }
    }
    catch(Exception ex)
    {
    }
  }

  public void checkGameOver() throws Exception
  {
    // Tests the current player, who has just moved, for four in a row before testing for a full
    // board, so a winning last move counts as a win, not a draw. A win goes to GAME_OVER_1; a draw
    // skips to GAME_OVER_3 with winner still null from the GAME screen setup.
    gameOver = game.canConnect(game.getCurrentPlayer().id);
    if(gameOver)
    {
      winner = game.getCurrentPlayer();
      screenId = SCR_ID_GAME_OVER_1;
    }
    else
    {
      gameOver = game.hasNoMoreMoves();
      if(gameOver)
      {
        screenId = SCR_ID_GAME_OVER_3;
      }
    }
    if(gameOver)
    {
      initScreen();
    }      
  }

  /**
   * Play sounds, tracking some states to avoid wasting memory and CPU cycles
   */
  public void playSound(String soundFile, int loop)
  {
    try
    {
      if(destroy)
      {
        return;
      }

      // Asking for the track already playing does nothing; a null name just stops playback.
      if(soundFile != null && currentSound != null && soundFile.equals(currentSound))
      {
        return;
      }
      stopSound();
      // The current track is stopped even when sound is off, so turning sound off silences it.
      if(soundFile == null || !midletConfig.getSound())
      {
        return;
      }

      playReal(soundFile, loop);
    }
    catch(Exception ex)
    {
    }
  }

  public void playReal(String soundFile, int loop)
  {
    try
    {
      // The name is stored before the player is created, so after a failed load later calls for
      // the same track return early until stopSound clears it.
      currentSound = soundFile;
      InputStream is = getClass().getResourceAsStream("/"+currentSound);
      soundPlayer = Manager.createPlayer(is, "audio/midi");
      // A loop count of -1 repeats the track without end; 1 plays it once.
      soundPlayer.setLoopCount(loop);
      soundPlayer.start();
      is.close();
    }
    catch(Exception ex)
    {
    }
  }

  public void stopSound()
  {
    try
    {
      // Clears the name first so the next playSound for any track starts it afresh.
      currentSound = null;
      if(soundPlayer != null)
      {
        soundPlayer.stop();
        soundPlayer.close();
      }
      soundPlayer = null;
    }
    catch(Exception ex)
    {
    }
  }

  /**
   * Handle app suspension
   */
  protected void hideNotify()
  {
    // The paused flag makes paint show only the paused dialogs until a key is pressed.
    paused = true;
    soundBeforeSuspend = currentSound;
    stopSound();
  }
  
  /**
   * Handle app activation
   */
  protected void showNotify()
  {
  }

  /**
   * Initialize resources for each screen
   */
  private void initScreen() throws Exception
  {
    // The quit prompt skips this reset so the Options images and menu stay loaded underneath it.
    // Board images are kept for the game screen and the first two game-over stages, which draw the
    // board.
    if(screenId != SCR_ID_QUIT_GAME)
    {
      seqCounter = 0;
      screenName = null;
      dlgInfoText = null;
      imgScrBackground = null;
      imgScrName = null;
      imgScrIcon = null;
      imgFour = null;
      imgExplosions = null;
      imgWinnerBigPiece = null;
      if(screenId != SCR_ID_GAME && screenId != SCR_ID_GAME_OVER_1 && screenId != SCR_ID_GAME_OVER_2)
      {
        imgGameBoard = null;
        imgIllegalMove = null;
      }
    }

    // Cases with empty bodies get only the reset above.
    switch(screenId)
    {
      case SCR_ID_OPTIONS:
        {
          screenName = GlobalDefs.OPTIONS;
          imgScrBackground = Image.createImage("/background2.png");
          imgScrName = Image.createImage("/scrname_options.png");
          imgScrIcon = Image.createImage("/scricon_options.png");
          // Leaving the game for Options cancels the game timer, which stops the pointer
          // animation; resuming creates a new one.
          if(gameTimer != null)
          {
            gameTimer.cancel();
          }
          if(inGame)
          {
            // The second in-game entry starts on or off to match the saved sound setting.
            screenMenu = new Menu(GlobalDefs.optionsInGameMenuItems, new int[] {0, midletConfig.getSound() ? 1 : 0, 0, 0}, null, menuOffFont, menuOnFont, 0);
            screenMenuXPos = 45;
            screenMenuYPos = 95;
          }
          else
          {
            screenMenu = new Menu(GlobalDefs.optionsMenuItems, new int[] {midletConfig.getSound() ? 1 : 0}, null, menuOffFont, menuOnFont, 0);
            screenMenuXPos = 45;
            screenMenuYPos = 105;
          }
          break;
        }

      case SCR_ID_HELP:
        {
          helpLine = 0;
          screenName = GlobalDefs.HELP;
          imgScrBackground = Image.createImage("/background2.png");
          break;
        }

      case SCR_ID_MAIN:
        {
          // Returning to the main menu ends the match state, clears the winner image, starts the
          // game track and cancels any timer.
          inGame = false;
          imgWinnerText = null;
          playSound("sfxgame.midi", -1);
          if(gameTimer != null)
          {
            gameTimer.cancel();
          }
          imgScrBackground = Image.createImage("/background1.png");
          screenMenu = new Menu(GlobalDefs.mainMenuItems, null, null, menuOffFont, menuOnFont, -1);
          screenMenuXPos = 50;
          screenMenuYPos = 75;
          break;
        }

      case SCR_ID_RESUME:
        {
          break;
        }

      case SCR_ID_SOLO_PLAY:
        {
          screenName = GlobalDefs.SOLO_PLAY;
          imgScrBackground = Image.createImage("/background2.png");
          imgScrName = Image.createImage("/scrname_soloplay.png");
          imgScrIcon = Image.createImage("/scricon_soloplay.png");
          // The third item starts on the saved AI level.
          screenMenu = new Menu(GlobalDefs.soloPlayMenuItems, new int[] {0, 0, midletConfig.getAILevel()}, null, menuOffFont, menuOnFont, 0);
          screenMenuXPos = 45;
          screenMenuYPos = 100;
          break;
        }

      case SCR_ID_PASS_PLAY:
        {
          break;
        }

      case SCR_ID_HALL_OF_FAME:
        {
          break;
        }

      case SCR_ID_GAME_OVER_2:
        {
          imgExplosions = Image.createImage("/explosions.png");
          explosionsFrameId = 0;
          break;
        }

      case SCR_ID_GAME_OVER_3:
        {
          // Tie, human win or machine win each have their own sound; in Pass and Play both players
          // are human, so any winner gets the win sound.
          if(winner == null)
          {
            playSound("sfxtie.midi", 1);
          }
          else if(winner.type == Player.TYPE_HUMAN)
          {
            playSound("sfxwin.midi", 1);
          }
          else
          {
            playSound("sfxlost.midi", 1);
          }
          imgScrBackground = Image.createImage("/background2.png");
          // A draw loads shared images; otherwise the winner's own text and big-piece images are
          // used.
          imgWinnerText = (winner == null) ? Image.createImage("/text_itsadraw.png") : winner.imgTextWin;
          imgWinnerBigPiece = (winner == null) ? Image.createImage("/bigpiece_blackred.png") : winner.imgBigPiece;
          winnerTextFrameId = 0;
          break;
        }

      case SCR_ID_GAME_OVER_1:
        {
          // Cleared at the first game-over stage, so Back from here leads to the main menu.
          inGame = false;
          imgFour = Image.createImage("/four.png");
          fourFrameId = 0;
          playSound("sfxchips.midi", 1);
          break;
        }

      case SCR_ID_GAME:
        {
          // Every entry, resume included, resets the pointer to column 3 and clears gameOver and
          // winner.
          inGame = true;
          gameOver = false;
          winner = null;
          imgGameBoard = Image.createImage("/board.png");
          imgIllegalMove = Image.createImage("/illegal_move.png");
          screenMenu = null;
          handPos = 3;
          pointerFrameId = 0;
          gameTask = new GameTask(this);
          // The one-shot timer that the main menu left behind stops here.
          if(gameTimer != null)
          {
            gameTimer.cancel();
          }
          gameTimer = new Timer();
          // Ticks every 400 ms after a 500 ms delay.
          gameTimer.schedule(gameTask, 500L, 400L);
          playSound("sfxgame.midi", -1);
          break;
        }

      case SCR_ID_SPLASH_4:
        {
          imgScrBackground = Image.createImage("/background1.png");
          imgSplashTitle1 = Image.createImage("/splash_title1.png");
          splashTitle1FrameId = 0;
          break;
        }

      case SCR_ID_SPLASH_3:
        {
          imgScrBackground = Image.createImage("/licensor2.png");
          break;
        }

      case SCR_ID_SPLASH_2:
        {
          break;
        }

      case SCR_ID_SPLASH_1:
        {
          // The first splash screen starts the 300 ms repeating timer that drives the whole splash
          // sequence.
          imgScrBackground = Image.createImage("/licensor1.png");
          gameTask = new GameTask(this);
          gameTimer = new Timer();
          gameTimer.schedule(gameTask, 500L, 300L);
          break;
        }
    }
    
    if(screenMenu != null)
    {
      screenMenu.setListener(this);
      // The menu gets this canvas as its listener and the height below its top y as its area.
      screenMenu.setDimension(canvasW, canvasH-screenMenuYPos);
    }
  }
}
