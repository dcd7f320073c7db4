/*
 * An item of a list view was activated with FIRE; keyCode is the key that did it.
 */
package unnamed;

public final class ViewEvent
{
  public final int keyCode;

  ViewEvent(int keyCode)
  {
    this.keyCode = keyCode;
  }
}
