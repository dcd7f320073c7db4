/*
 * One icon of an atlas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Icon
{
  private final Image image;

  Icon(Image image)
  {
    this.image = image;
  }

  /**
   * Draws the image with its top-left corner at (x, y), since the anchor is TOP | LEFT.
   */
  void draw(Graphics g, int x, int y)
  {
    g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
