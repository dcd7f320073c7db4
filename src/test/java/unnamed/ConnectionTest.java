/*
 * Tests Socks5Connection against the proxies and stub started by Emulator, with a local
 * ServerSocket acting as the server so the test can read and write raw frames. connect stores its
 * mode, proxy port and password arguments as settings 76, 9 and 12 before each connection, so each
 * case reads its own values; failure turns a refused connection into its AppException code. The
 * tests check frames in both directions in each mode, the codes of failed connections, and the
 * alerts for a send with no connection and for a frame with a bad first byte.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class ConnectionTest
{
  private static Socks5Connection connect(int mode, int proxyPort, String password, int serverPort) throws Exception
  {
    Emulator.start();
    Emulator.set(76, mode);
    Emulator.set(9, proxyPort);
    Emulator.set(12, password);
    Socks5Connection connection = new Socks5Connection(null);
    connection.connect("localhost:" + serverPort);
    return connection;
  }

  private static int failure(int mode, int proxyPort, String password, int serverPort) throws Exception
  {
    try {
      // A connection that succeeds fails the test; an exception that is not an AppException fails
      // it with a ClassCastException.
      connect(mode, proxyPort, password, serverPort).disconnect();
    } catch (Exception e) {
      return ((AppException) e).code;
    }
    fail("connected");
    return 0;
  }

  @Test
  public void everyModeCarriesFramesBothWaysAndDisconnectsQuietly() throws Exception
  {
    Messenger midlet = Emulator.start();
    // Each pair is a mode and the proxy port it goes through; passwords[i] belongs to cases[i].
    int[][] cases = { { 0, Emulator.proxyPort }, { 1, Emulator.proxyPort }, { 1, Emulator.loginProxyPort },
      { 2, Emulator.loginProxyPort } };
    String[] passwords = { "", "", "secret", "wrong" };
    try (ServerSocket server = new ServerSocket(0)) {
      for (int i = 0; i < cases.length; i++) {
        Socks5Connection connection = connect(cases[i][0], cases[i][1], passwords[i], server.getLocalPort());
        if (cases[i][0] != 1) {
          // SOCKS4 learns the server's address from a direct connection first
          server.accept().close();
        }
        try (Socket peer = server.accept()) {
          // A frame with sequence 1 and a 3-byte body: command 0x07DA, which is 2010, then payload
          // byte 9 at frame offset 8.
          peer.getOutputStream().write(new byte[] { '*', 2, 0, 1, 0, 3, 0x07, (byte) 0xDA, 9 });
          assertTrue(Emulator.waitFor(() -> (connection.incoming != null) && (connection.incoming.size() == 1)));
          ReplyPacket reply = new ReplyPacket((byte[]) connection.incoming.elementAt(0));
          assertEquals(2010, reply.command);
          assertEquals(9, reply.getPayload()[0]);

          connection.send(new CommandPacket("1000", 2000, new byte[0], new byte[] { 5 }));
          DataInputStream in = new DataInputStream(peer.getInputStream());
          // The command body is 9 + 4 (uin) + 0 (data) + 1 (params) = 14 bytes; after the 6-byte
          // header, the length byte and the uin, the command sits at offset 11, and the single
          // params byte lands at 6 + 13 = 19.
          byte[] frame = new byte[6 + 14];
          in.readFully(frame);
          assertEquals('*', frame[0]);
          assertEquals(14, DataUtil.getShort(frame, 4));
          assertEquals(2, DataUtil.getShort(frame, 2));
          assertEquals(2000, DataUtil.getShort(frame, 11));
          assertEquals(5, frame[19]);

          // The menu must still be current 300 ms after disconnect, so disconnecting raises no
          // alert.
          Display.getDisplay(midlet).setCurrent(midlet.menu);
          connection.disconnect();
          Thread.sleep(300);
          assertSame(midlet.menu, Emulator.screen());
        }
      }
    }
  }

  @Test
  public void failuresGiveTheirCodes() throws Exception
  {
    Emulator.start();
    int dead;
    try (ServerSocket socket = new ServerSocket(0)) {
      // The socket closes here, leaving a port that nothing listens on.
      dead = socket.getLocalPort();
    }
    assertEquals(120, failure(1, dead, "", Emulator.serverPort));
    assertEquals(226, failure(0, Emulator.proxyPort, "", dead));
    assertEquals(226, failure(1, Emulator.proxyPort, "", dead));
    assertEquals(227, failure(1, Emulator.loginProxyPort, "wrong", Emulator.serverPort));
  }

  @Test
  public void aBadFrameAndASendWithoutConnectionAreReported() throws Exception
  {
    Messenger midlet = Emulator.start();
    new Socks5Connection(null).send(new CommandPacket("1000", 2000, new byte[0], new byte[0]));
    assertTrue(Emulator.waitFor(() -> Emulator.screen() instanceof Alert));
    assertEquals("Error 123 (0)", ((Alert) Emulator.screen()).getString());
    // Returning to the menu first keeps the later wait from seeing the first alert.
    Display.getDisplay(midlet).setCurrent(midlet.menu);
    assertTrue(Emulator.waitFor(() -> Emulator.screen() == midlet.menu));
    try (ServerSocket server = new ServerSocket(0)) {
      Socks5Connection connection = connect(1, Emulator.proxyPort, "", server.getLocalPort());
      try (Socket peer = server.accept()) {
        // The frame begins with '#' instead of '*', and that brings code 124.
        peer.getOutputStream().write(new byte[] { '#', 2, 0, 1, 0, 0 });
        assertTrue(Emulator.waitFor(() -> Emulator.screen() instanceof Alert));
        assertEquals("Error 124 (0)", ((Alert) Emulator.screen()).getString());
      }
      connection.disconnect();
    }
  }
}
