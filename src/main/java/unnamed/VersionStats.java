/*
 * The client version each user id last reported, as "major.minor".
 */
package unnamed;

import java.util.Hashtable;

final class VersionStats
{
  static final Hashtable versions = new Hashtable();

  static void record(String id, int major, int minor)
  {
    versions.put(id, major + "." + minor);
  }
}
