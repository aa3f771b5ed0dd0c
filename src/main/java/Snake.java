/*
 * MIDlet entry point that builds a single SnakeCanvas and hands lifecycle events to it. The canvas
 * is shown full screen with its menu on the first start, and pause and destroy are passed on to
 * it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Snake extends MIDlet {
  private Display display;
  private SnakeCanvas canvas;
  public boolean inited = false;

  public Snake() {
    display = Display.getDisplay(this);
    canvas = new SnakeCanvas(display, (byte) 0, this);
  }

  public void startApp() throws MIDletStateChangeException {
    // startApp runs again on resume after pauseApp, so the flag keeps the menu from reopening.
    if (!inited) {
      inited = true;
      display.setCurrent(canvas);
      this.canvas.setFullScreenMode(true);

      canvas.showmenu();
    }
  }

  public void pauseApp() {
    if (canvas != null)
      canvas.pause();
  }

  public void destroyApp(boolean unconditional)
      throws MIDletStateChangeException {
    if (canvas != null)
      canvas.destroy();
  }

  public void exit() {
    try {
      // If destroyApp throws, notifyDestroyed is skipped.
      destroyApp(false);
      notifyDestroyed();
    } catch (MIDletStateChangeException ex) {
    }
  }
}
