/*
 * Byte helpers for the SOCKS handshake, the frames and the server's payloads. Numbers in a
 * payload are little-endian 2-byte words and a string is such a length and its bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class DataUtil
{
  /** Whether the text is a dotted numeric address rather than a host name. */
  static boolean isNumericAddress(String host)
  {
    for (int i = 0; i < host.length(); i++) {
      char c = host.charAt(i);
      if ((c != '.') && ((c < '0') || (c > '9'))) {
        return false;
      }
    }
    return host.length() != 0;
  }

  /** The four bytes of the dotted IPv4 address that ends the text, as in "/127.0.0.1". */
  static byte[] addressToBytes(String address)
  {
    byte[] bytes = new byte[4];
    int start = address.lastIndexOf('/') + 1;
    for (int i = 0; i < 4; i++) {
      int end = address.indexOf('.', start);
      if (end < 0) {
        end = address.length();
      }
      bytes[i] = (byte) Integer.parseInt(address.substring(start, end));
      start = end + 1;
    }
    return bytes;
  }

  static void writeByte(byte[] buf, int off, int value)
  {
    buf[off] = (byte) value;
  }

  /** Big-endian, as SOCKS sends a port. */
  static void writeShort(byte[] buf, int off, int value)
  {
    putShort(buf, off, value, true);
  }

  /** One byte per character. */
  static byte[] toBytes(String s)
  {
    byte[] bytes = new byte[s.length()];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) s.charAt(i);
    }
    return bytes;
  }

  static int getByte(byte[] buf, int off)
  {
    return buf[off] & 0xFF;
  }

  /** Unsigned big-endian. */
  static int getShort(byte[] buf, int off)
  {
    return (getByte(buf, off) << 8) | getByte(buf, off + 1);
  }

  static void putShort(byte[] buf, int off, int value, boolean bigEndian)
  {
    put(buf, off, value, 2, bigEndian);
  }

  static void putInt(byte[] buf, int off, long value, boolean bigEndian)
  {
    put(buf, off, value, 4, bigEndian);
  }

  private static void put(byte[] buf, int off, long value, int size, boolean bigEndian)
  {
    for (int i = 0; i < size; i++) {
      buf[off + (bigEndian ? size - 1 - i : i)] = (byte) (value >> (8 * i));
    }
  }

  static DataInputStream openStream(byte[] data)
  {
    return new DataInputStream(new ByteArrayInputStream(data));
  }

  static int readNumber(DataInputStream in) throws IOException
  {
    return in.readUnsignedByte() | (in.readUnsignedByte() << 8);
  }

  static String readString(DataInputStream in) throws IOException
  {
    byte[] bytes = new byte[readNumber(in)];
    in.readFully(bytes);
    return new String(bytes, "UTF-8");
  }

  /** A one-byte code, such as 'F' or 'M', as its character. */
  static String codeToString(byte code)
  {
    return String.valueOf((char) code);
  }
}
