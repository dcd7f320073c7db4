/*
 * The smileys offered in the icon grid: per item its text, its name and the code sent for it.
 * selected is the code of the one picked last.
 */
package unnamed;

final class IconSet
{
  static final IconAtlas atlas = new IconAtlas("/iconset.png", 16);
  static final String[] items = { ":-)", ";-)", ":-(", ":-D", ":-P", ":-O", ":-*", "8-)", ":'(", ":-|" };
  static final String[] names = { "Smile", "Wink", "Sad", "Laugh", "Tongue", "Surprise", "Kiss",
    "Cool", "Cry", "Neutral" };
  static final int[] codes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
  static int selected;
}
