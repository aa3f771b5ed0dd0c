/*
 * Starts the Snake MIDlet in a headless MicroEmulator, picks up its canvas, and then drives it by
 * calling keyPressed and tick directly. press pauses the ticker after each key, so the snake moves
 * only on explicit tick calls and positions stay predictable. All tests share one MIDlet and
 * canvas, and each one starts a new game through the menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

// Runs the MIDlet as the host starts it. EXIT ends it, so that test sorts last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SnakeTest {
  static Snake snake;
  static SnakeCanvas canvas;

  @BeforeClass
  public static void startHeadless() throws InterruptedException {
    System.setProperty("java.awt.headless", "true");
    // Runs with the system class loader, an in-memory record store and the Snake MIDlet class.
    Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "Snake"});
    snake = (Snake) MIDletBridge.getCurrentMIDlet();
    // The host sets the current screen on its own thread.
    for (int i = 0; i < 50 && Display.getDisplay(snake).getCurrent() == null; i++)
      Thread.sleep(100);
    canvas = (SnakeCanvas) Display.getDisplay(snake).getCurrent();
  }

  // Presses the key for a game action, then pauses, so that the test ticks by hand.
  static void press(int action) {
    // Goes through getKeyCode so that the canvas maps the key back to the same game action.
    canvas.keyPressed(canvas.getKeyCode(action));
    canvas.pause();
  }

  static void newGame() {
    canvas.showmenu();
    // UP selects START, so FIRE starts a game.
    press(Canvas.UP);
    press(Canvas.FIRE);
  }

  // Puts the food in front of the head, which moves right, and ticks.
  static void eatNext() {
    canvas.foodX = canvas.head().getPosX() + 1;
    canvas.foodY = canvas.head().getPosY();
    canvas.tick();
  }

  @Test
  public void atStartTheMenuShowsFullScreen() {
    // The canvas filling the full display height shows it is in full-screen mode.
    assertEquals(DeviceFactory.getDevice().getDeviceDisplay().getFullHeight(), canvas.getHeight());
    assertEquals(SnakeCanvas.MENU, canvas.state);
    Image shown = Image.createImage(canvas.getWidth(), canvas.getHeight());
    canvas.paint(shown.getGraphics());
    int[] title = new int[1];
    // A non-black pixel where show starts its text means the menu title was drawn.
    shown.getRGB(title, 0, 1, 9, canvas.getHeight() / 3, 1, 1);
    assertNotEquals(0, title[0] & 0xffffff);
  }

  @Test
  public void eatingGrowsScoresAndShortensTheDelayDownToAFloor() {
    newGame();
    long delay = canvas.ticker.getDelay();
    eatNext();
    assertEquals(4, canvas.snake.size());
    assertEquals(1, canvas.score);
    assertTrue(canvas.ticker.getDelay() < delay);
    // At the floor, the next meal gives 50 - 10 = 40, which Math.max holds at 50.
    canvas.ticker.setDelay(50);
    eatNext();
    assertEquals(50, canvas.ticker.getDelay());
  }

  @Test
  public void pauseStopsTheTicksAndAKeyResumesThem() throws InterruptedException {
    newGame();
    int x = canvas.head().getPosX();
    // FIRE maps to no direction in play, so it only restarts the ticker.
    canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
    Thread.sleep(600);
    snake.pauseApp();
    int moved = canvas.head().getPosX();
    assertTrue(moved > x);
    Thread.sleep(600);
    // After pauseApp the head no longer moves.
    assertEquals(moved, canvas.head().getPosX());
  }

  @Test
  public void ticksMoveTheSnakeAndTurnsSteerButNotBackOntoTheNeck() {
    newGame();
    int x = canvas.head().getPosX(), y = canvas.head().getPosY();
    // Heading right, LEFT would reverse onto the neck, so it is ignored and the head still moves
    // right.
    press(Canvas.LEFT);
    canvas.tick();
    assertEquals(x + 1, canvas.head().getPosX());
    press(Canvas.DOWN);
    canvas.tick();
    assertEquals(x + 1, canvas.head().getPosX());
    assertEquals(y + 1, canvas.head().getPosY());
    // Down is direction 1, which is drawn with ROT90.
    assertEquals(Sprite.TRANS_ROT90, canvas.head().getTransform());
  }

  @Test
  public void wallOrTheSnakeItselfEndsTheGameAndAKeyReturnsToTheMenu() {
    newGame();
    // The head starts in the middle column, so moving right reaches the wall within cols ticks.
    for (int i = 0; i < canvas.cols && canvas.state == SnakeCanvas.PLAY; i++)
      canvas.tick();
    assertEquals(SnakeCanvas.OVER, canvas.state);
    // The failing tick doesn't move the head, so it stays on the last column.
    assertEquals(canvas.cols - 1, canvas.head().getPosX());
    press(Canvas.LEFT);
    assertEquals(SnakeCanvas.MENU, canvas.state);
    newGame();
    // After two meals the snake is five long, so turning down, left and then up runs the head into
    // the body just behind it.
    eatNext();
    eatNext();
    press(Canvas.DOWN);
    canvas.tick();
    press(Canvas.LEFT);
    canvas.tick();
    press(Canvas.UP);
    canvas.tick();
    assertEquals(SnakeCanvas.OVER, canvas.state);
  }

  @Test
  public void whenDestroyedTheTickerStopsAndExitEndsTheMidlet() throws Exception {
    newGame();
    // FIRE starts the ticker, so a tick thread is running when the MIDlet is destroyed.
    canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
    snake.destroyApp(true);
    Thread.sleep(600);
    assertEquals(0, SnakeTicker.nrThreads);
    canvas.showmenu();
    // DOWN selects EXIT, and FIRE then ends the MIDlet, so the bridge no longer reports it as
    // current.
    press(Canvas.DOWN);
    canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
    assertNotSame(snake, MIDletBridge.getCurrentMIDlet());
  }
}
