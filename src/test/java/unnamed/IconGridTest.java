/*
 * Drives the icon grid the way a user reaches it, through the menu and the emulator. It then
 * checks the caption, current row, selected column and selection after key presses and taps, and
 * the pixels it paints. Each test gets its grid from open. Some state is read from the instance
 * and some from static fields on IconGrid and IconSet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class IconGridTest
{
  /** Opens the grid from the menu as the user does. */
  private static IconGrid open(int item) throws Exception
  {
    Messenger midlet = Emulator.start();
    midlet.menu.setSelectedIndex(item, true);
    midlet.commandAction(List.SELECT_COMMAND, midlet.menu);
    // The test fails here if the grid never becomes the shown screen, so later steps always act on
    // a displayed IconGrid.instance.
    assertTrue(Emulator.waitFor(() -> Emulator.screen() == IconGrid.instance));
    return IconGrid.instance;
  }

  private static void press(IconGrid grid, int action)
  {
    // Key codes come from the grid's own mapping of game actions, so the tests do not depend on
    // device key numbers.
    grid.keyPressed(grid.getKeyCode(action));
  }

  @Test
  public void keysWrapAtBothEndsAndSnapOnAShortLastRow() throws Exception
  {
    IconGrid grid = open(0);
    assertEquals("Smile", grid.caption);
    // From the first picture, LEFT wraps back to the last one, Neutral (IconSet.selected 10),
    // which sits on the short row 1.
    press(grid, Canvas.LEFT);
    assertEquals(1, grid.getCurrentRow());
    assertEquals("Neutral", grid.caption);
    assertEquals(10, IconSet.selected);
    // RIGHT from the last picture wraps forward to the first.
    press(grid, Canvas.RIGHT);
    assertEquals(0, grid.getCurrentRow());
    assertEquals("Smile", grid.caption);
    assertEquals(1, IconSet.selected);
    for (int i = 0; i < 5; i++) {
      press(grid, Canvas.RIGHT);
    }
    assertEquals("Surprise", grid.caption);
    // Row 1 has no cell under column 5, so DOWN snaps to its column 0, the last picture; the
    // column stays 0 on the way back UP.
    press(grid, Canvas.DOWN);
    assertEquals(1, grid.getCurrentRow());
    assertEquals(0, IconGrid.selectedColumn);
    assertEquals("Neutral", grid.caption);
    press(grid, Canvas.UP);
    assertEquals("Smile", grid.caption);
  }

  @Test
  public void aTapPicksRowAndColumn() throws Exception
  {
    IconGrid grid = open(1);
    assertEquals("No picture", grid.caption);
    int cell = grid.getRowHeight(0);
    // The grid starts below a caption line of the default font's height plus 2 pixels, so one cell
    // height down and two cell widths across, each plus 1 to land inside, hits row 1, column 2.
    grid.pointerPressed(2 * cell + 1, Font.getDefaultFont().getHeight() + 2 + cell + 1);
    assertEquals(1, grid.getCurrentRow());
    assertEquals(2, IconGrid.selectedColumn);
    // Cell 0 holds the no-picture entry, so row 1 column 2, which is cell columns + 2, shows
    // picture columns + 1.
    assertEquals(Images.getName(IconGrid.columns + 1), grid.caption);
    press(grid, Canvas.UP);
    press(grid, Canvas.LEFT);
    press(grid, Canvas.LEFT);
    press(grid, Canvas.LEFT);
    // Umbrella sits in cell 36; with 8 columns, for instance, that is row 4 column 4, so the tap
    // below lands on row 4 column 5, which is empty.
    assertEquals("Umbrella", grid.caption);
    // a tap on the empty cell after the last picture keeps the caption
    grid.pointerPressed((36 % IconGrid.columns + 1) * cell + 1, Font.getDefaultFont().getHeight() + 2 + 36 / IconGrid.columns * cell + 1);
    assertEquals("Umbrella", grid.caption);
  }

  @Test
  public void paintingHighlightsOnlyTheSelectedCell() throws Exception
  {
    IconGrid grid = open(0);
    int cell = grid.getRowHeight(0);
    Image image = Image.createImage(cell * 2, cell * 2);
    // Row 0 is painted into the top band with last argument 1, and row 1 into the band below with
    // 0; each sample point is a cell's centre.
    grid.paintRow(image.getGraphics(), 0, 0, 0, cell * 2, cell, 1);
    grid.paintRow(image.getGraphics(), 1, 0, cell, cell * 2, cell * 2, 0);
    int[] pixels = new int[3];
    image.getRGB(pixels, 0, 1, cell / 2, cell / 2, 1, 1);
    image.getRGB(pixels, 1, 1, cell + cell / 2, cell / 2, 1, 1);
    image.getRGB(pixels, 2, 1, cell / 2, cell + cell / 2, 1, 1);
    // getRGB yields ARGB, so the mask drops alpha; only the first cell, selected on opening,
    // differs from white.
    assertNotEquals(0xFFFFFF, pixels[0] & 0xFFFFFF);
    assertEquals(0xFFFFFF, pixels[1] & 0xFFFFFF);
    assertEquals(0xFFFFFF, pixels[2] & 0xFFFFFF);
  }
}
