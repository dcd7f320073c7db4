/*
 * Receives a list view's events: every key press, a refresh after the view moved its current row
 * or took a tap, and the view being hidden.
 */
package unnamed;

public interface ListListener
{
  void handleKey(ListView view, int keyCode, int keyFlags);

  void refresh(ListView view);

  void onBlur(ListView view);
}
