/*
 * Shows icons as a grid inside a list view, one list row per grid row, taken from either the
 * IconSet atlas or the Images atlas. Layout and selection live in static fields shared with the
 * last constructed grid, which is kept in instance. applySelection reads them to set the caption
 * and, for IconSet, IconSet.selected. handleKey moves column and row with wrap-around, and
 * paintRow draws each row's cells with the selected one highlighted.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class IconGrid extends ListView
  implements ListListener
{
  public static int columns;
  private static int rowCount;
  private static int cellWidth;
  private static int iconPadding;
  public static int selectedColumn;
  public static IconGrid instance;
  private static boolean useIconSet;

  public IconGrid(boolean useIconSet, int index)
  {
    super(null);
    instance = this;
    setListener(this);
    IconGrid.useIconSet = useIconSet;
    int width = ListView.getScreenWidth() - ListView.scrollBarWidth;
    prepare();

    int iconSize = useIconSet ? IconSet.atlas.iconSize : Images.getAtlas().iconSize;
    // A cell is the icon size plus 2 for IconSet, or plus 6 on widths above 176 and 4 otherwise.
    // Rows round up, so 10 items in 4 columns need 3 rows.
    cellWidth = iconSize + (IconGrid.useIconSet ? 2 : width > 176 ? 6 : 4);
    columns = width / cellWidth;
    int iconCount = getItemCount();
    rowCount = (iconCount + columns - 1) / columns;
    instance.setCurrentRow(index / columns);
    selectedColumn = index % columns;
    instance.redraw();
    // spread the leftover width over the cells
    int extra = (width - cellWidth * columns) / columns;
    // Width 170 and icon size 16 give cells of 20 and 8 columns; the 10 spare pixels widen each
    // cell to 21, making iconPadding 5.
    cellWidth += extra;
    iconPadding = cellWidth - iconSize;
    applySelection();
  }

  protected final boolean selectByPosition(int position)
  {
    int oldSelectedColumn = selectedColumn;
    // The column comes from the x offset divided by the cell width, clamped to the grid; the
    // method always returns false.
    selectedColumn = position / cellWidth;
    if (selectedColumn < 0) {
      selectedColumn = 0;
    }
    if (selectedColumn >= columns) {
      selectedColumn = columns - 1;
    }
    if (oldSelectedColumn != selectedColumn)
    {
      applySelection();
      redraw();
    }
    return false;
  }

  protected final void paintRow(Graphics graphics, int rowNum, int left, int top, int right, int bottom, int style)
  {
    int cellCounter = rowNum * columns;
    int iconCount = useIconSet ? IconSet.atlas.getCount() : Images.getAtlas().getCount();
    boolean isCurrentRow = rowNum == getCurrentRow();
    int itemCount = getItemCount();
    int paintX = left;
    for (int i = 0; (i < columns) && (cellCounter < itemCount); 
      i++, cellCounter++) {
      int nextX = paintX + cellWidth;
      //draw selection
      if (isCurrentRow && (i == selectedColumn)) {
        ListView.fillGradient(graphics, paintX + 1, top + 1, cellWidth - 2, bottom - top - 2, 
          Settings.themeColor, 16, -32, 0);
        graphics.setColor(ListView.shadeColor(Settings.themeColor, -48));
        graphics.drawRect(paintX, top, cellWidth - 1, bottom - top - 1);
      }
      // Odd padding puts the extra pixel on the leading side: padding 5 gives inset 3.
      int inset = iconPadding / 2 + iconPadding % 2;
      if (cellCounter < iconCount) {
        if (useIconSet) {
          IconSet.atlas.getIcon(cellCounter).draw(graphics, paintX + inset, top + inset);
        } else {
          // Item 0 of the Images grid shows image 36 and item n shows image n-1, matching
          // getItemCount's extra slot.
          Images.getIcon(cellCounter == 0 ? 36 : cellCounter - 1).draw(graphics, paintX + inset, top + inset);
        }
      }
      paintX = nextX;
    }
  }

  private static void applySelection()
  {
    int selected = instance.getCurrentRow() * columns + selectedColumn;
    if (useIconSet) {
      if (selected >= IconSet.names.length) {
        return;
      }
      IconSet.selected = IconSet.codes[selected];
      instance.setCaption(IconSet.names[selected]);
    } else {
      if (selected > Images.getCount()) {
        return;
      }
      int index = selected == 0 ? 36 : selected - 1;
      instance.setCaption(Images.getName(index));
    }
  }

  public final int getRowHeight(int row)
  {
    return cellWidth;
  }

  protected final int getRowCount()
  {
    return rowCount;
  }

  private static int getItemCount() {
    return useIconSet ? 
      IconSet.items.length : Images.getCount() + 1;
  }

  protected final void onItemEvent(int index, ViewEvent event)
  {
  }

  public final void handleKey(ListView grid, int keyCode, int keyFlags)
  {
    int oldSelectedColumn = selectedColumn;
    int row = getCurrentRow();
    switch (ListView.getAction(keyCode)) {
    case Canvas.LEFT:
      if (selectedColumn != 0)
      {
        selectedColumn--;
        break;
      }
      if (row != 0)
      {
        selectedColumn = columns - 1;
        row--;
        break;
      }
      // wrap to the last item
      selectedColumn = (getItemCount() - 1) % columns;
      row = rowCount - 1;
      break;
    case Canvas.RIGHT:
      if (selectedColumn < columns - 1)
      {
          selectedColumn++;
      }
      else if (row <= rowCount) {
        selectedColumn = 0;
        row++;
      }

      // wrap to the first item
      if (selectedColumn + row * columns > getItemCount() - 1) {
        selectedColumn = 0;
        row = 0;
      }
      break;
    default:
      break;
    }

    setCurrentRow(row);
    int selected = selectedColumn + getCurrentRow() * columns;
    int itemCount = getItemCount();
    // A move onto an empty cell of a short final row snaps to the last item's column.
    if (selected >= itemCount) {
      selectedColumn = (itemCount - 1) % columns;
    }

    if (oldSelectedColumn != selectedColumn) {
      redraw();
      applySelection();
    }
  }

  public final void refresh(ListView view)
  {
    applySelection();
  }

  public final void onBlur(ListView view)
  {
  }
}
