/*
 * A Canvas list of rows under a caption, with a scroll bar scrollBarWidth wide at the right. Row i
 * is getRowHeight(i) pixels tall and paintRow draws it; the current row is kept in view. UP and
 * DOWN move the current row and FIRE activates it through onItemEvent; every key press then goes
 * to the listener's handleKey, and when the key changed the current row, or after a tap, the view
 * calls the listener's refresh. Being hidden calls the listener's onBlur.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class ListView extends Canvas
{
  public static final int scrollBarWidth = 4;
  /** The view made last, which answers the static screen and key questions. */
  private static ListView last;
  String caption;
  private ListListener listener;
  private int currentRow;
  private int topRow;

  protected ListView(String caption)
  {
    this.caption = caption;
    last = this;
  }

  public static int getScreenWidth()
  {
    return last.getWidth();
  }

  public static int getAction(int keyCode)
  {
    return last.getGameAction(keyCode);
  }

  /** Moves each RGB component of color by delta, within 0..255. */
  public static int shadeColor(int color, int delta)
  {
    int result = 0;
    for (int shift = 0; shift < 24; shift += 8) {
      int c = ((color >> shift) & 0xFF) + delta;
      result |= (c < 0 ? 0 : c > 255 ? 255 : c) << shift;
    }
    return result;
  }

  /**
   * Fills the rectangle a line at a time, shading color by from at the first line to to at the
   * last: top to bottom, or left to right when horizontal is not 0.
   */
  public static void fillGradient(Graphics g, int x, int y, int w, int h, int color, int from, int to, int horizontal)
  {
    int lines = horizontal != 0 ? w : h;
    for (int i = 0; i < lines; i++) {
      g.setColor(shadeColor(color, from + (to - from) * i / lines));
      if (horizontal != 0) {
        g.drawLine(x + i, y, x + i, y + h - 1);
      } else {
        g.drawLine(x, y + i, x + w - 1, y + i);
      }
    }
  }

  public final void setListener(ListListener listener)
  {
    this.listener = listener;
  }

  /** Puts the view back at its first row before the subclass lays out its rows. */
  protected final void prepare()
  {
    this.currentRow = 0;
    this.topRow = 0;
  }

  public final void setCurrentRow(int row)
  {
    this.currentRow = row;
    repaint();
  }

  public final int getCurrentRow()
  {
    return this.currentRow;
  }

  public final void redraw()
  {
    repaint();
  }

  public final void setCaption(String caption)
  {
    this.caption = caption;
    repaint();
  }

  private static int getCaptionHeight()
  {
    return Font.getDefaultFont().getHeight() + 2;
  }

  protected void paint(Graphics g)
  {
    int width = getWidth() - scrollBarWidth;
    int top = getCaptionHeight();
    int height = getHeight() - top;
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, getWidth(), getHeight());
    fillGradient(g, 0, 0, getWidth(), top, Settings.themeColor, 32, -32, 0);
    g.setColor(0xFFFFFF);
    if (this.caption != null) {
      g.drawString(this.caption, 2, 1, Graphics.TOP | Graphics.LEFT);
    }
    if (this.currentRow < this.topRow) {
      this.topRow = this.currentRow;
    }
    int rowsHeight = 0;
    for (int row = this.currentRow; row >= this.topRow; row--) {
      rowsHeight += getRowHeight(row);
      if (rowsHeight > height) {
        this.topRow = row + 1;
        break;
      }
    }
    int rows = getRowCount();
    for (int row = this.topRow, y = top; (row < rows) && (y < getHeight()); y += getRowHeight(row++)) {
      paintRow(g, row, 0, y, width, y + getRowHeight(row), row == this.currentRow ? 1 : 0);
    }
    if (rows > 0) {
      g.setColor(shadeColor(Settings.themeColor, 96));
      g.fillRect(width, top, scrollBarWidth, height);
      g.setColor(Settings.themeColor);
      g.fillRect(width, top + height * this.currentRow / rows, scrollBarWidth, height / rows + 1);
    }
  }

  protected void keyPressed(int keyCode)
  {
    int action = getAction(keyCode);
    int row = this.currentRow;
    if ((action == UP) && (row > 0)) {
      setCurrentRow(row - 1);
    } else if ((action == DOWN) && (row < getRowCount() - 1)) {
      setCurrentRow(row + 1);
    } else if (action == FIRE) {
      onItemEvent(row, new ViewEvent(keyCode));
    }
    this.listener.handleKey(this, keyCode, 0);
    if (row != this.currentRow) {
      this.listener.refresh(this);
    }
  }

  protected void pointerPressed(int x, int y)
  {
    for (int row = this.topRow, rowTop = getCaptionHeight(); row < getRowCount(); rowTop += getRowHeight(row++)) {
      if ((y >= rowTop) && (y < rowTop + getRowHeight(row))) {
        setCurrentRow(row);
        selectByPosition(x);
        this.listener.refresh(this);
        return;
      }
    }
  }

  protected void hideNotify()
  {
    this.listener.onBlur(this);
  }

  protected abstract boolean selectByPosition(int position);

  protected abstract void paintRow(Graphics g, int row, int left, int top, int right, int bottom, int style);

  public abstract int getRowHeight(int row);

  protected abstract int getRowCount();

  protected abstract void onItemEvent(int index, ViewEvent event);
}
