/*
 * The link to the server. The constructor creates the transport; run connects it in the
 * background to the server's host:port from the settings, then hands each received frame, as a
 * ReplyPacket, to the registered queries and drops a query once it is ready or expired. Errors are
 * reported to the user.
 */
package unnamed;

import java.util.Vector;

public final class Client implements Runnable
{
  public static PacketTransport transport;
  private static final Object monitor = new Object();
  private static final Vector queries = new Vector();

  public Client()
  {
    transport = new Socks5Connection(this);
  }

  public static Object getMonitor()
  {
    return monitor;
  }

  /** Deals with the error by reporting it to the user. */
  public static boolean handleError(AppException e)
  {
    AppException.report(e);
    return true;
  }

  /** Sends the query's request and keeps the query for the replies. */
  public static void register(Query query)
  {
    synchronized (monitor) {
      query.sendRequest();
      queries.addElement(query);
    }
  }

  public final void run()
  {
    PacketTransport transport = Client.transport;
    try {
      transport.connect(Settings.getString(Settings.SERVER));
    } catch (Exception e) {
      handleError(e instanceof AppException ? (AppException) e : new AppException(120, 0));
      return;
    }
    while (transport.thread.isAlive()) {
      synchronized (monitor) {
        Vector incoming = transport.incoming;
        while ((incoming != null) && (incoming.size() != 0)) {
          ReplyPacket reply = new ReplyPacket((byte[]) incoming.elementAt(0));
          incoming.removeElementAt(0);
          for (int i = 0; i < queries.size(); i++) {
            ((Query) queries.elementAt(i)).handleResponse(reply);
          }
        }
        for (int i = queries.size() - 1; i >= 0; i--) {
          Query query = (Query) queries.elementAt(i);
          if ((query.isReady() && !query.keepWhenReady) || (query.dropWhenExpired && query.isExpired())) {
            queries.removeElementAt(i);
          }
        }
        try {
          monitor.wait(1000L);
        } catch (InterruptedException e) {
          return;
        }
      }
    }
  }
}
