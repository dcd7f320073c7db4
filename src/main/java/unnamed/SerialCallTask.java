/*
 * Timer task that passes its target to the target's display through callSerially, so it runs on
 * the event thread.
 */
package unnamed;

import java.util.TimerTask;

final class SerialCallTask extends TimerTask
{
  private final DisplayTask target;

  SerialCallTask(DisplayTask target)
  {
    this.target = target;
  }

  public final void run() {
    this.target.display.callSerially(this.target);
  }
}
