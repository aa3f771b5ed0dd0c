/*
 * Runs a snake game on a grid of 9-pixel cells, with menu, play and game-over states kept in
 * state. Key presses switch states, move the menu mark and steer, while tick, called by the
 * ticker, moves the head one cell, grows the snake on food or drops its tail, and ends the game on
 * a wall or on the snake's own body. keyPressed and tick are both synchronized, so steering never
 * lands halfway through a move. The snake Vector holds segments head first. Each frame draws only
 * what changed: the new head, the erased tail, the food and the score bar.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

// The game screen: menu, play and game over, drawn cell by cell on the GameCanvas buffer.
public class SnakeCanvas extends GameCanvas {
  static final int MENU = 0, PLAY = 1, OVER = 2;
  // By direction: 0 right, 1 down, 2 left, 3 up.
  private static final int[] DX = { 1, 0, -1, 0 }, DY = { 0, 1, 0, -1 };
  /**
   * Transforms indexed by direction, so a segment facing direction d is turned d quarter turns:
   * right is unrotated, down uses ROT90.
   */
  private static final int[] ROT = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90,
      Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };

  private Snake midlet;
  private Graphics g;
  private BitmapFont font;
  private Sprite cell;
  private Random random = new Random();
  private long startDelay;
  SnakeTicker ticker;
  Vector snake = new Vector();
  /**
   * mark is the menu line chosen (0 START, 1 EXIT); dir is the direction the next tick uses; food
   * and grid sizes are in cells.
   */
  int state, mark, dir, score, foodX, foodY, cols, rows;

  public SnakeCanvas(Display display, byte level, Snake midlet) {
    super(false);
    this.midlet = midlet;
    // Each level takes 25 off the starting delay, so level 2 starts at 200.
    startDelay = 250 - 25 * level;
    ticker = new SnakeTicker(startDelay, this);
    try {
      // Glyphs are 6 by 8 and laid out in the image as these two rows of characters.
      font = new BitmapFont(Image.createImage("/font.png"), 6, 8, new char[][] {
          "ABCDEFGHIJKLMNOPQRS".toCharArray(), "TUVWXYZ0123456789:>".toCharArray() });
      cell = new Sprite(Image.createImage("/cell.png"));
    } catch (IOException ex) {
      // A missing image is rethrown unchecked, so the canvas is never built without its graphics.
      throw new RuntimeException(ex.toString());
    }
    cell.defineReferencePixel(4, 4);
  }

  public void showmenu() {
    state = MENU;
    // The '>' marks the chosen line and a space keeps the other one aligned.
    show("SNAKE\n\n" + (mark == 0 ? ">" : " ") + "START\n" + (mark == 1 ? ">" : " ") + "EXIT");
  }

  public void pause() {
    ticker.stop();
  }

  public void destroy() {
    ticker.stop();
  }

  protected synchronized void keyPressed(int keyCode) {
    int action = getGameAction(keyCode);
    // Any key on the game-over screen returns to the menu.
    if (state == OVER) {
      showmenu();
    } else if (state == MENU) {
      if (action == FIRE && mark == 0) {
        newGame();
      } else if (action == FIRE) {
        midlet.exit();
      } else if (action == UP || action == DOWN) {
        mark = action == UP ? 0 : 1;
        showmenu();
      }
    } else {
      int d = action == RIGHT ? 0 : action == DOWN ? 1 : action == LEFT ? 2 : action == UP ? 3 : -1;
      // (d + 2) % 4 is the opposite way, and it is checked against the head's own direction, not
      // dir, so two quick turns between ticks can't reverse onto the neck: heading right (0), LEFT
      // gives 2 and (2 + 2) % 4 = 0, so it is ignored.
      if (d >= 0 && (d + 2) % 4 != head().getDirection())
        dir = d;
      // Any key in play restarts a stopped ticker, which is how play resumes after pause.
      if (ticker.worker.stop)
        ticker.start();
    }
  }

  public synchronized void tick() {
    int x = head().getPosX() + DX[dir], y = head().getPosY() + DY[dir];
    // The tail still counts as occupied here, because it is removed only after the move, so
    // stepping into the cell it is about to leave ends the game.
    if (x < 0 || y < 0 || x >= cols || y >= rows || occupied(x, y)) {
      ticker.stop();
      state = OVER;
      show("GAME OVER\nSCORE:" + score);
      return;
    }
    snake.insertElementAt(new SnakeElem(cell, x, y, (byte) dir, ROT[dir]), 0);
    g.setColor(0);
    head().draw(g);
    if (x == foodX && y == foodY) {
      score++;
      // Each meal takes 10 off the delay, but never below 50: 250 becomes 240, and 55 becomes 50.
      ticker.setDelay(Math.max(50, ticker.getDelay() - 10));
      placeFood();
    } else {
      // Without food the tail goes, so the length stays the same; after a meal it is kept and the
      // snake grows by one.
      SnakeElem tail = (SnakeElem) snake.lastElement();
      tail.erase(g);
      // MicroEmulator paints some rotated 9 px sprites a pixel off their cell; that is cleared too.
      g.fillRect(tail.getX(), tail.getY(), 9, 9);
      snake.removeElementAt(snake.size() - 1);
    }
    flushGraphics();
  }

  private void newGame() {
    state = PLAY;
    cols = getWidth() / 9;
    // Rows stop above a strip as tall as one line of text, where the score is written.
    rows = (getHeight() - font.stringHeight()) / 9;
    show("");
    snake.removeAllElements();
    dir = score = 0;
    for (int i = 0; i < 3; i++) {
      // Three segments facing right, the head in the middle column and the body trailing left.
      snake.addElement(new SnakeElem(cell, cols / 2 - i, rows / 2, (byte) 0, ROT[0]));
      ((SnakeElem) snake.lastElement()).draw(g);
    }
    placeFood();
    flushGraphics();
    ticker.setDelay(startDelay);
    ticker.start();
  }

  // Puts the food on a random free cell and brings the score bar up to date.
  private void placeFood() {
    do {
      foodX = random.nextInt(cols);
      foodY = random.nextInt(rows);
    } while (occupied(foodX, foodY));
    g.setColor(0xff0000);
    g.fillRect(foodX * 9, foodY * 9, 9, 9);
    g.setColor(0);
    // Clears the strip below the grid before writing the new score.
    g.fillRect(0, rows * 9, getWidth(), getHeight() - rows * 9);
    font.drawString("SCORE:" + score, 0, rows * 9, g);
  }

  private boolean occupied(int x, int y) {
    for (int i = 0; i < snake.size(); i++) {
      SnakeElem e = (SnakeElem) snake.elementAt(i);
      if (e.getPosX() == x && e.getPosY() == y)
        return true;
    }
    return false;
  }

  SnakeElem head() {
    return (SnakeElem) snake.firstElement();
  }

  // Clears the screen to black, writes text on it and shows it. The host makes the buffer anew
  // when full-screen mode is set, so its Graphics is taken here.
  private void show(String text) {
    g = getGraphics();
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    font.drawString(text, 9, getHeight() / 3, g);
    flushGraphics();
  }
}
