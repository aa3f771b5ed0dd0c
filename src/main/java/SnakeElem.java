/*
 * Sprite for one snake segment on a grid of 9-pixel cells. It keeps its grid cell, direction and
 * transform, and converts the cell to pixel positions for drawing and erasing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class SnakeElem extends Sprite {
  private int posx, posy;
  private byte direction;
  private int rot;

  public SnakeElem(Sprite spr, int x, int y, byte direction, int rot) {
    super(spr);
    setPos(x, y);
    setTransform(rot);
    setDirection(direction);
  }

  public int getPosX() {
    return posx;
  }

  public int getPosY() {
    return posy;
  }

  public void setPos(int x, int y) {
    posx = x;
    posy = y;
    // The reference pixel sits 4 pixels into the cell, so cell (2,3) becomes (22,31).
    setRefPixelPosition(4 + x * 9, 4 + y * 9);
  }

  public byte getDirection() {
    return direction;
  }

  public void setDirection(byte direction) {
    this.direction = direction;
  }

  public void draw(Graphics g) {
    // Fills the whole cell in the caller's current colour before painting, which clears what was
    // drawn there before.
    g.fillRect(posx * 9, posy * 9, 9, 9);
    paint(g);
  }

  public void erase(Graphics g) {
    g.fillRect(posx * 9, posy * 9, 9, 9);
  }

  public void setTransform(int transform) {
    // The value is stored so getTransform can return it.
    rot = transform;
    super.setTransform(transform);
  }

  public int getTransform() {
    return rot;
  }

  public static void erase(int x, int y, Graphics g) {
    g.fillRect(x * 9, y * 9, 9, 9);
  }
}
