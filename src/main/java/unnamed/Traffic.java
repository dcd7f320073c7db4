/*
 * Counts the bytes sent and received, overhead included as the callers reckon it.
 */
package unnamed;

final class Traffic
{
  static long sent;
  static long received;

  static synchronized void addSent(int bytes)
  {
    sent += bytes;
  }

  static synchronized void addReceived(int bytes)
  {
    received += bytes;
  }
}
