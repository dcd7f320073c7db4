/*
 * Carries packets to and from the server. connect starts thread, which queues each received frame
 * on incoming; stopped is set while disconnect stops it.
 */
package unnamed;

import java.util.Vector;

public abstract class PacketTransport
{
  protected volatile boolean stopped;
  protected Thread thread;
  public Vector incoming;

  public abstract void connect(String address);

  public abstract void disconnect();

  public abstract void send(Packet packet);
}
