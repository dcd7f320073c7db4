/*
 * A strip of square icons iconSize pixels high, loaded from a PNG in the jar.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class IconAtlas
{
  final int iconSize;
  private final Icon[] icons;

  IconAtlas(String resource, int iconSize)
  {
    this.iconSize = iconSize;
    Image strip;
    try {
      strip = Image.createImage(resource);
    } catch (IOException e) {
      throw new RuntimeException(resource + ": " + e);
    }
    this.icons = new Icon[strip.getWidth() / iconSize];
    for (int i = 0; i < this.icons.length; i++) {
      this.icons[i] = new Icon(Image.createImage(strip, i * iconSize, 0, iconSize, iconSize, 0));
    }
  }

  int getCount()
  {
    return this.icons.length;
  }

  Icon getIcon(int index)
  {
    return this.icons[index];
  }
}
