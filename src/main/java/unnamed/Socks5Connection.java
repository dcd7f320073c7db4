/*
 * Opens a TCP link through a SOCKS proxy and then carries framed packets over it. connect picks
 * SOCKS4, SOCKS5 or SOCKS5 with SOCKS4 fallback, and openTunnel runs the proxy handshake on a
 * fresh socket. Only after that does connect start a reader thread on run, which splits the input
 * into header-plus-body frames, queues them on incoming and wakes the client monitor. send writes
 * packets under a lock on the output stream. disconnect sets stopped before closeStreams nulls the
 * streams, so the exception the reader then hits counts as a normal stop.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class Socks5Connection extends PacketTransport
  implements Runnable
{
  private static final String SOCKET_SCHEME = "socket://";
  private static final String PORT_SEPARATOR = ":";
  // SOCKS5 greeting: version 5, two methods (no authentication, username/password)
  private final byte[] authMethods = { 5, 2, 0, 2 };
  private SocketConnection socket;
  private InputStream input;
  private OutputStream output;
  /**
   * Set true only as the last step of a successful openTunnel; connect reads it to see whether the
   * SOCKS5 attempt worked.
   */
  private boolean connected = false;
  /**
   * Incremented per sent packet; connect seeds it with Random.nextInt() % 4095, so it starts
   * anywhere from -4094 to 4094.
   */
  private int messageCount;
  /**
   * Next sequence number for a CommandPacket in send; connect resets it to 2.
   */
  private int requestId;

  public Socks5Connection(Client client)
  {
  }

  private static synchronized String resolveHost(String hostname, String port) {
    if (DataUtil.isNumericAddress(hostname)) {
      return hostname;
    }

    try
    {
      SocketConnection socket = 
        (SocketConnection) Connector.open(new StringBuffer().append(SOCKET_SCHEME)
          .append(hostname).append(PORT_SEPARATOR).append(port).toString(), 
          Connector.READ_WRITE);
      String address = socket.getAddress();
      try {
        socket.close();
      } catch (Exception e) {
      }
      return address;
    }
    catch (Exception e)
    {
      return "0.0.0.0";
    }
  }

  /**
   * Every Throwable, checked or not, leaves through rethrow unchanged. A failed handshake's
   * AppException therefore reaches the caller, and no reader thread is started.
   */
  public final synchronized void connect(String address)
  {
    try {
      // 0 selects SOCKS4, 1 SOCKS5 and 2 SOCKS5 with SOCKS4 fallback.
      int proxyMode = Settings.getInt(76);
      this.connected = false;
      // Splits at the first colon, for every mode: "h:8000" gives host "h" and port "8000"; with
      // no colon, colon stays 0, so host is empty and port is all of address.
      int colon = 0;
      for (int i = 0; i < address.length(); i++) {
        if (address.charAt(i) == ':') {
          colon = i;
          break;
        }
      }
      String host = address.substring(0, colon);
      String port = address.substring(colon + 1);
      switch (proxyMode) {
      case 0:
        openTunnel((byte) 4, host, port);
        break;
      case 1:
        openTunnel((byte) 5, host, port);
        break;
      case 2:
        // try SOCKS5 first, fall back to SOCKS4
        try {
          openTunnel((byte) 5, host, port);
        }
        catch (Exception e) {
        }
        // A failed SOCKS5 attempt can leave the socket open, so it is closed and the retry waits
        // two seconds. A failure of the SOCKS4 retry is not caught and propagates.
        if (!this.connected)
        {
          closeStreams();
          try {
            Thread.sleep(2000L);
          }
          catch (InterruptedException e)
          {
          }

          openTunnel((byte) 4, host, port);
        }
        break;
      default:
        break;
      }

      this.stopped = false;
      this.thread = new Thread(this);
      this.thread.start();
      Random random = new Random();
      this.messageCount = random.nextInt() % 4095;
      this.requestId = 2;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Connects to the proxy named in settings and, for SOCKS5, negotiates the method and optional
   * username/password. It then sends CONNECT and consumes the whole reply, leaving the stream at
   * the first tunneled byte. Every wait polls available() every 100 ms with the single counter i,
   * so the whole handshake gets about 5 seconds, not 5 per step.
   */
  private synchronized void openTunnel(byte socksVersion, String host, String port) throws AppException {
    String proxyHost = Settings.getString(8);
    String proxyPort = Settings.getString(9);
    String login = Settings.getString(11);
    String pass = Settings.getString(12);
    int i = 0;
    try {
      this.socket = 
        (SocketConnection) Connector.open(new StringBuffer()
        .append(SOCKET_SCHEME).append(proxyHost).append(PORT_SEPARATOR).append(proxyPort)
        .toString(), Connector.READ_WRITE);
      this.input = this.socket.openInputStream();
      this.output = this.socket.openOutputStream();
      if (socksVersion == 5)
      {
        this.output.write(this.authMethods);
        this.output.flush();
        while ((this.input.available() == 0) && (i < 50)) {
          try {
            i++;
            Thread.sleep(100L);
          }
          catch (InterruptedException e) {
          }
        }
        if (this.input.available() == 0) {
          throw new AppException(118, 226);
        }
        int version = this.input.read();
        int method = this.input.read();
        // A version-5 reply choosing method 2 requires credentials, and method 0 needs none;
        // anything else fails.
        if ((version == 5) && (method == 2))
        {
          // username/password sub-negotiation
          byte[] authRequest = new byte[3 + login.length() + pass.length()];
          // Layout is 1, login length, login, password length, password: login "ab" and password
          // "xyz" give 8 bytes. Offsets use String.length(), so toBytes must yield one byte per
          // character.
          DataUtil.writeByte(authRequest, 0, 1);
          DataUtil.writeByte(authRequest, 1, login.length());
          DataUtil.writeByte(authRequest, login.length() + 2, pass.length());
          byte[] loginBytes = DataUtil.toBytes(login);
          byte[] passBytes = DataUtil.toBytes(pass);
          System.arraycopy(loginBytes, 0, authRequest, 2, loginBytes.length);
          System.arraycopy(passBytes, 0, authRequest, loginBytes.length + 3, passBytes.length);
          this.output.write(authRequest);
          this.output.flush();
          while ((this.input.available() == 0) && (i < 50)) {
            try {
              i++;
              Thread.sleep(100L);
            }
            catch (InterruptedException e) {
            }
          }
          if (this.input.available() == 0) {
            throw new AppException(118, 227);
          }
          // Skips the sub-negotiation version byte; a non-zero status means the proxy rejected the
          // credentials.
          this.input.read();
          int status;
          if ((status = this.input.read()) != 0) {
            throw new AppException(227, status);
          }
        }
        else if ((version != 5) || (method != 0))
        {
          throw new AppException(226, 0);
        }
      }

      // CONNECT request: SOCKS5 sends the host name, SOCKS4 the resolved IPv4 address
      int length;
      byte[] address;
      // SOCKS5 sends a domain name as 4 header bytes, a length byte, the name and a 2-byte port,
      // so "a.bc" gives 7 + 4 = 11 bytes. SOCKS4 is always 9 bytes: version, command, port, IPv4
      // and a 0 ending an empty user id.
      if (socksVersion == 5) {
        length = 7 + host.length();
        address = DataUtil.toBytes(host);
      } else {
        length = 9;
        address = DataUtil.addressToBytes(resolveHost(host, port));
      }
      byte[] request = new byte[length];
      request[0] = socksVersion;
      // Command 1 is CONNECT in both versions; for SOCKS5, reserved byte 0 and address type 3
      // (domain name) follow.
      request[1] = 1;
      if (socksVersion == 5) {
        request[2] = 0;
        request[3] = 3;
        DataUtil.writeByte(request, 4, address.length);
        System.arraycopy(address, 0, request, 5, address.length);
        // A non-numeric port makes parseInt throw NumberFormatException, which as an
        // IllegalArgumentException maps to AppException(122, 226) below.
        DataUtil.writeShort(request, 5 + address.length, Integer.parseInt(port));
      } else {
        DataUtil.writeShort(request, 2, Integer.parseInt(port));
        System.arraycopy(address, 0, request, 4, address.length);
        request[8] = 0;
      }
      this.output.write(request);
      this.output.flush();
      while ((this.input.available() == 0) && (i < 50)) {
        try {
          i++;
          Thread.sleep(100L);
        }
        catch (InterruptedException e) {
        }
      }
      if (this.input.available() == 0) {
        throw new AppException(118, 226);
      }
      int version = this.input.read();
      int reply = this.input.read();
      // The branch follows the reply's first byte, not socksVersion; a SOCKS4 reply starts with 0
      // and grants with 90.
      if (version == 5) {
        switch (reply) {
        case 0:
          // Skips the reserved byte. Address type 1 means 4 address bytes plus 2 port bytes; any
          // other type is read as a length byte, then that many bytes plus the port.
          this.input.read();
          // bound address: IPv4 plus port, or length-prefixed name plus port
          byte[] boundAddress;
          if (this.input.read() == 1) {
            boundAddress = new byte[6];
          } else {
            boundAddress = new byte[this.input.read() + 2];
          }
          this.input.read(boundAddress);
          break;
        default:
          throw new AppException(226, reply);
        }
      } else {
        switch (reply) {
        case 90:
          byte[] boundAddress = new byte[6];
          this.input.read(boundAddress);
          break;
        default:
          throw new AppException(226, reply);
        }
      }

      this.connected = true;
    }
    catch (ConnectionNotFoundException e) {
      throw new AppException(121, 226);
    } catch (IllegalArgumentException e) {
      throw new AppException(122, 226);
    } catch (IOException e) {
      throw new AppException(120, 226);
    }
  }

  public final synchronized void disconnect()
  {
    // Set first so that the exception the reader thread hits on the closed streams is not
    // reported.
    this.stopped = true;
    closeStreams();
    Thread.yield();
  }

  /**
   * Each close has its own try, so one failure does not skip the rest. Fields are nulled in
   * finally even if close throws, and a null field only raises a caught NullPointerException, so a
   * second call changes nothing.
   */
  private synchronized void closeStreams() {
    try {
      this.input.close();
    }
    catch (Exception e)
    {
    }
    finally
    {
      this.input = null;
    }

    try {
      this.output.close();
    }
    catch (Exception e)
    {
    }
    finally
    {
      this.output = null;
    }

    try {
      this.socket.close();
    }
    catch (Exception e)
    {
    }
    finally
    {
      this.socket = null;
    }
  }

  /**
   * The lock on the output stream keeps concurrent sends from interleaving bytes and keeps
   * sequence numbers in write order. An IOException ends the connection through disconnect instead
   * of propagating.
   */
  public final void send(Packet packet)
  {
    try {
      if (this.output == null) {
        AppException error = new AppException(123, 0);
        if (!Client.handleError(error)) {
          throw error;
        }
        return;
      }

      synchronized (this.output) {
        this.messageCount += 1;
        if (packet instanceof CommandPacket) {
          ((CommandPacket) packet).sequence = this.requestId++;
        }
        try {
          byte[] data = packet.toBytes();
          this.output.write(data);
          this.output.flush();
          Traffic.addSent(data.length + 51);

        }
        catch (IOException e)
        {
          disconnect();
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public final int getLocalPort() {
    try {
      return this.socket.getLocalPort();
    }
    catch (IOException e) {
    }
    return 0;
  }

  public final byte[] getLocalAddress()
  {
    try {
      return DataUtil.addressToBytes(this.socket.getLocalAddress());
    }
    catch (IOException e) {
    }
    return new byte[4];
  }

  /**
   * A frame is a 6-byte header whose bytes 4 and 5 hold the body length, followed by the body. The
   * queued array joins both, so a header giving length 10 yields 16 bytes.
   */
  public final void run() {
    byte[] buf = new byte[6];
    synchronized (this) {
      this.incoming = new Vector();
    }
    try {
      while (!this.stopped) {
        int total = 0;
        int count = 0;
        // When setting 64 is 1, availability is polled every 250 ms before reading.
        if (Settings.getInt(64) == 1) {
          while (this.input.available() == 0) {
            Thread.sleep(250L);
          }
          if (this.input == null) {
            return;
          }
        }
        //Read Header
        while (((count = this.input.read(buf, total, buf.length - total)) != -1) && 
          ((total += count) < buf.length));
        // The loop above repeats read until the buffer is full, since read may return fewer bytes.
        // -1 means the stream ended, and the thread exits without reporting.
        if (count == -1) {
          return;
        }

        // every frame starts with '*'
        if (DataUtil.getByte(buf, 0) != 42) {
          throw new AppException(124, 0);
        }

        total = 0;
        count = 0;

        byte[] data = new byte[DataUtil.getShort(buf, 4)];

        //Read the packet body
        while (((count = this.input.read(data, total, data.length - total)) != -1) && 
          ((total += count) < data.length));
        if (count == -1) {
          return;
        }

        byte[] packet = new byte[buf.length + data.length];
        System.arraycopy(buf, 0, packet, 0, buf.length);
        System.arraycopy(data, 0, packet, buf.length, data.length);
        Traffic.addReceived(total + 57);
        synchronized (this.incoming) {
          this.incoming.addElement(packet);
        }
        synchronized (Client.getMonitor())
        {
          Client.getMonitor().notify();
        }
      }
    } catch (NullPointerException e) {
      // closeStreams nulls input, so a read after disconnect throws NullPointerException; it is
      // reported only if no stop was requested.
      if (!this.stopped)
      {
        AppException.report(new AppException(120, 3));
      }
      this.stopped = false;
    }
    catch (InterruptedException e) {
    }
    catch (AppException ex)
    {
      AppException.report(ex);
    }
    catch (IOException e)
    {
      if (!this.stopped)
      {
        AppException.report(new AppException(120, 1));
      }
      this.stopped = false;
    }
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at call sites, so the unchecked cast lets any Throwable be
    // thrown as is. The return type lets callers write throw rethrow(t).
    throw (T) thrown;
  }
}
