/*
 * Bridges the platform canvas and the game. Key presses and releases, visibility changes and
 * painting are forwarded to the GameMIDlet and a CommandBar, and screens draw into a 176x220
 * off-screen image that drawBuffer copies out. It also handles device feedback: four preloaded WAV
 * players, backlight flashing and vibration. setController must run before a key with code -6 or
 * -7 arrives, and loadSounds must run before playSound.
 */
package games.skates;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas {
  private Image backBuffer = null;
  private Graphics bufferGraphics = null;
  private Display display;
  private GameMIDlet midlet;
  private boolean muted;
  private Player[] players;
  private int currentPlayer;
  private int soundSetting;
  private CommandBar controller;

  public GameCanvas(GameMIDlet midlet) {
    super();
    setFullScreenMode(true);
    display = Display.getDisplay(midlet);
    this.midlet = midlet;
    // The back buffer is 176x220, the size the screens use for their full-screen clips.
    backBuffer = Image.createImage(176, 220);
    bufferGraphics = backBuffer.getGraphics();
  }

  protected final void paint(Graphics g) {
    // Painting is skipped while another displayable is current, so a repaint requested in the
    // background draws nothing.
    if (isShown()) {
      midlet.paintScreen(g);
    }
  }

  protected final void keyPressed(int keyCode) {
    // Codes -6 and -7 go to the command bar as selectItem(action, side): action 0 here marks a
    // press and 1 in keyReleased a release, with -6 as side 0 and -7 as side 1. Every other code
    // goes to the midlet, tagged with byte 0 for a press.
    switch (keyCode) {
      case -7:
        controller.selectItem(0, 1);
        break;
      case -6:
        controller.selectItem(0, 0);
        break;
      default:
        midlet.handleKeyEvent((byte) 0, keyCode);
    }
  }

  protected final void keyReleased(int keyCode) {
    switch (keyCode) {
      case -7:
        controller.selectItem(1, 1);
        break;
      case -6:
        controller.selectItem(1, 0);
        break;
      default:
        // Byte 1 marks a release for the midlet.
        midlet.handleKeyEvent((byte) 1, keyCode);
    }
  }

  protected final void hideNotify() {
    midlet.handleEvent(4);
  }

  protected final void showNotify() {
    midlet.handleEvent(5);
  }

  public final void reset() {
  }

  public final Graphics getBufferGraphics() {
    return bufferGraphics;
  }

  public final void drawBuffer(Graphics g) {
    g.drawImage(backBuffer, 0, 0, 0);
  }

  public final void refresh() {
    repaint();
    // serviceRepaints blocks until the pending paint has run, so the buffer is on screen when
    // refresh returns.
    serviceRepaints();
  }

  public final void setCommands(Command left, Command right) {
  }

  public final void bindListener(CommandListener listener) {
  }

  public final void setController(CommandBar controller) {
    this.controller = controller;
  }

  public final void setMuted(boolean muted) {
    this.muted = muted;
  }

  public final void loadSounds(boolean flash, int soundSetting) {
    players = new Player[4];
    // The slot order fixes the ids that playSound takes: 0 bonus, 1 landing, 2 obstacle, 3 shop.
    // The first exception abandons the remaining loads and leaves later slots null, but flash and
    // the sound setting below are still applied.
    try {
      players[0]
          = Manager.createPlayer(getClass().getResourceAsStream("/bonus.wav"),
          "audio/x-wav");
      players[1]
          = Manager.createPlayer(getClass().getResourceAsStream("/landing.wav"),
          "audio/x-wav");
      players[2]
          = Manager.createPlayer(getClass().getResourceAsStream("/obstacle.wav"),
          "audio/x-wav");
      players[3]
          = Manager.createPlayer(getClass().getResourceAsStream("/shop.wav"),
          "audio/x-wav");
      for (int i = 0; i < 4; ++i) {
        players[i].realize();
      }
    } catch (Exception e) {
    }
    flash(flash);
    setSoundSetting(soundSetting);
  }

  public final void flash(boolean flash) {
    // A true value passes a long duration; 0 stops any flashing.
    display.flashBacklight(flash ? 40000000 : 0);
  }

  public final void vibrate() {
    display.vibrate(200);
  }

  public final void setSoundSetting(int soundSetting) {
    this.soundSetting = soundSetting;
  }

  public final void playSound(int sound) {
    try {
      // Release all players before switching to a different sound
      if (currentPlayer >= 0 && currentPlayer != sound) {
        for (int i = 0; i < 4; ++i) {
          // A sound that failed to load stays null.
          if (players[i] != null) {
            players[i].stop();
            players[i].deallocate();
          }
        }
      }
      // Muting and the sound setting (1 is on) hold back only the start; the release above still
      // runs.
      if (muted || soundSetting != 1) {
        return;
      }
      // A player is prefetched only when the sound changes, so repeating the current sound just
      // calls start again on the already prefetched player. Any exception, such as one from a null
      // slot, is swallowed here.
      if (currentPlayer != sound) {
        players[sound].prefetch();
        currentPlayer = sound;
      }
      players[sound].start();
    } catch (Exception e) {
    }
  }
}
