/*
 * The program's settings: each is the application descriptor attribute named by its number, read
 * through the MIDlet's getAppProperty. A missing one reads as "" and as 0.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

final class Settings
{
  /** The server's host:port. */
  static final int SERVER = 250;
  static int themeColor = 0x3366CC;
  static MIDlet midlet;

  static String getString(int id)
  {
    String value = midlet.getAppProperty(Integer.toString(id));
    return value == null ? "" : value;
  }

  static int getInt(int id)
  {
    String value = getString(id);
    return value.length() == 0 ? 0 : Integer.parseInt(value);
  }
}
