/*
 * Cuts a font sheet image into equal-sized glyph images keyed by character, then draws text by
 * placing those glyphs on a fixed grid. Because every glyph has the same width and height, layout
 * is plain arithmetic on the cursor.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BitmapFont
{
    private Hashtable chars = new Hashtable();
    private int pxFontWidth, pxFontHeight;

    public BitmapFont(Image img, int pxfontwidth, int pxfontheight, char [][]ch)
    {
        this.pxFontWidth = pxfontwidth;
        this.pxFontHeight = pxfontheight;
        // Row i of ch maps to sheet row i and column j to column j, so with 8x8 glyphs ch[1][2] is
        // cut from (16, 8); every row is read to the length of the first row, and a repeated
        // character keeps the last cell.
        for(int i = 0; i < ch.length; i++)
            for(int j = 0; j < ch[0].length; j++)
            {
                Image chimg = Image.createImage(img
                    , j * pxfontwidth, 
                    i * pxfontheight, pxfontwidth,
                    pxfontheight, Sprite.TRANS_NONE);
                chars.put(new Character(ch[i][j]), chimg);
            }
    }

    public void drawString(String str, int x, int y, Graphics g)
    {
        int str_length = str.length();
        int xto = x;
        int yto = y;
        for(int i = 0; i < str_length; i++)
        {
            char chr = str.charAt(i);
            // A newline returns the cursor to the starting x and moves down one glyph height.
            if(chr == '\n')
            {
                xto = x;
                yto += this.pxFontHeight;
                continue;
            }
            Image chr_img = (Image)chars.get(new Character(chr));
            // Characters with no glyph are not drawn but still advance the cursor.
            if(chr_img != null)
                g.drawImage(chr_img, xto, yto, 
                    Graphics.LEFT | Graphics.TOP);
            xto += this.pxFontWidth;
        }
    }

    public int stringWidth(String str)
    {
        // Counts every character, newlines included, so a multi-line string measures as if it were
        // one line.
        return str.length() * pxFontWidth;
    }

    public int stringHeight() { return pxFontHeight; }
}
