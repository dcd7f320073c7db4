/*
 * Stand-in for the messenger's server, which cannot be had here; not part of the program. It
 * speaks the project's frames (a 6-byte header: '*', channel, sequence, and the body length
 * big-endian at bytes 4-5) and answers a profile request (command 2000 whose parameter block
 * starts with sub-command 1202 and the user id, little-endian) for an id listed in its data file
 * with the five command-2010 profile sections, each built from that user's line. Other frames
 * get no answer.
 *
 * Start: java -cp target/test-classes server.ServerStub PORT stubs/users.txt
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class ServerStub
{
  /**
   * Each section's id and the values it takes from the user's line in turn: S a string (a
   * 2-byte length and the bytes), N a 2-byte number, B a byte (a number, or else a character),
   * L a list (a count byte, then per comma-separated entry its position and the string).
   */
  private static final String[] SECTIONS = { "200 SSSSSSSSSS", "210 SSSSSSNSSS", "220 NBSNBB", "230 S", "240 L" };

  public static void main(String[] args) throws IOException
  {
    Map<String, String[]> users = new HashMap<>();
    for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
      if (!line.isEmpty() && !line.startsWith("#")) {
        String[] user = line.split("\\|", -1);
        users.put(user[0], user);
      }
    }
    try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
      while (true) {
        Socket socket = server.accept();
        new Thread(() -> serve(socket, users)).start();
      }
    }
  }

  private static void serve(Socket socket, Map<String, String[]> users)
  {
    try (Socket s = socket) {
      DataInputStream in = new DataInputStream(s.getInputStream());
      OutputStream out = s.getOutputStream();
      while (true) {
        byte[] header = new byte[6];
        in.readFully(header);
        byte[] body = new byte[((header[4] & 255) << 8) | (header[5] & 255)];
        in.readFully(body);
        // the body: uin, command, sequence, data and params
        ByteBuffer request = ByteBuffer.wrap(body);
        request.position(1 + (body[0] & 255));
        int command = request.getShort() & 0xFFFF;
        request.getShort();
        request.position(request.position() + 2 + (request.getShort() & 0xFFFF) + 2);
        request.order(ByteOrder.LITTLE_ENDIAN);
        if ((command == 2000) && (request.remaining() >= 6) && (request.getShort() == 1202)) {
          String[] user = users.get(Long.toString(request.getInt() & 0xFFFFFFFFL));
          for (int i = 0, field = 1; (user != null) && (i < SECTIONS.length); i++) {
            ByteBuffer reply = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
            reply.put((byte) '*').put((byte) 2).putShort((short) 0).putShort((short) 0);
            reply.order(ByteOrder.BIG_ENDIAN).putShort((short) 2010).order(ByteOrder.LITTLE_ENDIAN);
            reply.putShort(Short.parseShort(SECTIONS[i].substring(0, 3))).put((byte) 10);
            for (char type : SECTIONS[i].substring(4).toCharArray()) {
              String value = user[field++];
              if (type == 'S') {
                putString(reply, value);
              } else if (type == 'N') {
                reply.putShort(Short.parseShort(value));
              } else if (type == 'B') {
                reply.put((byte) (value.matches("\\d+") ? Integer.parseInt(value) : value.charAt(0)));
              } else {
                String[] entries = value.split(",");
                reply.put((byte) entries.length);
                for (int e = 0; e < entries.length; e++) {
                  putString(reply.putShort((short) (e + 1)), entries[e]);
                }
              }
            }
            reply.order(ByteOrder.BIG_ENDIAN).putShort(4, (short) (reply.position() - 6));
            out.write(reply.array(), 0, reply.position());
          }
          out.flush();
        }
      }
    } catch (IOException e) {
      // the client went away
    }
  }

  private static void putString(ByteBuffer buffer, String value)
  {
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    buffer.putShort((short) bytes.length).put(bytes);
  }
}
