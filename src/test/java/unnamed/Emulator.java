/*
 * Starts, once for all tests, what the program runs on: a SOCKS proxy, one that wants a login,
 * the server replacement, and the MIDlet in MicroEmulator with messenger.jad pointed at them.
 */
package unnamed;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.bbottema.javasocksproxyserver.SocksServer;
import org.bbottema.javasocksproxyserver.auth.UsernamePasswordAuthenticator;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import server.ServerStub;

final class Emulator
{
  static int proxyPort;
  static int loginProxyPort;
  static int serverPort;
  private static Messenger midlet;

  /**
   * Only the first call sets everything up; later calls return the same MIDlet, so every test
   * shares the proxies, the server stub and the client connection.
   */
  static synchronized Messenger start() throws Exception
  {
    if (midlet == null) {
      proxyPort = freePort();
      loginProxyPort = freePort();
      serverPort = freePort();
      new SocksServer(proxyPort).start();
      // This second proxy accepts only one user name and password pair, so a test can make a login
      // fail.
      new SocksServer(loginProxyPort).setAuthenticator(new UsernamePasswordAuthenticator(false) {
        public boolean validate(String user, String password) {
          return user.equals("user") && password.equals("secret");
        }
      }).start();
      Thread server = new Thread(() -> {
        try {
          ServerStub.main(new String[] { Integer.toString(serverPort), "stubs/users.txt" });
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
      // A daemon thread, so the stub does not keep the JVM running once the tests end.
      server.setDaemon(true);
      server.start();
      // Points the descriptor's setting 9 at the login proxy and the server address at the stub's
      // port, then writes the result to a temporary copy.
      String jad = new String(Files.readAllBytes(Paths.get("messenger.jad")), StandardCharsets.UTF_8)
        .replace("9: 1080", "9: " + loginProxyPort).replace(":5190", ":" + serverPort);
      Path file = Files.createTempFile("messenger", ".jad");
      Files.write(file, jad.getBytes(StandardCharsets.UTF_8));
      Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", file.toString(), "unnamed.Messenger" });
      // Polls every 50 ms, at most 100 times (5 s), until the client's background connect has
      // created the transport's incoming queue.
      for (int i = 0; (i < 100) && ((Client.transport == null) || (Client.transport.incoming == null)); i++) {
        Thread.sleep(50);
      }
      // startApp stored the running MIDlet in Settings.midlet.
      midlet = (Messenger) Settings.midlet;
    }
    return midlet;
  }

  private static int freePort() throws Exception
  {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** Changes a setting as the application descriptor would give it. */
  static void set(int id, Object value) throws Exception
  {
    // Reflection reaches the private jad field of the emulator's Common, a Manifest whose main
    // attributes take the value under the id's decimal text.
    Field jad = Common.class.getDeclaredField("jad");
    jad.setAccessible(true);
    ((Manifest) jad.get(MIDletBridge.getMicroEmulator())).getMainAttributes().putValue(Integer.toString(id), value.toString());
  }

  /** Waits up to two seconds for the condition, and says whether it came. */
  static boolean waitFor(BooleanSupplier condition) throws Exception
  {
    for (int i = 0; (i < 40) && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    // Checks once more after the last sleep, so a condition that came during it still counts.
    return condition.getAsBoolean();
  }

  static Displayable screen()
  {
    // start must have run first, since midlet is set only there.
    return Display.getDisplay(midlet).getCurrent();
  }
}
