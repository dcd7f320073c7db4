/*
 * Shows a screen on the MIDlet's display. show hands it to SerialCallTask on a timer, which runs it
 * on the event thread through display.callSerially, so background threads may call show.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class DisplayTask implements Runnable
{
  private static final Timer timer = new Timer();
  final Display display;
  private final Displayable screen;

  DisplayTask(Displayable screen)
  {
    this.display = Display.getDisplay(Settings.midlet);
    this.screen = screen;
  }

  public final void run()
  {
    this.display.setCurrent(this.screen);
  }

  static void show(Displayable screen)
  {
    timer.schedule(new SerialCallTask(new DisplayTask(screen)), 0L);
  }
}
