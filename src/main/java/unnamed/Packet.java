/*
 * A packet as it travels in a frame: a 6-byte header ('*', channel, sequence, body length, the
 * numbers big-endian) and the body.
 */
package unnamed;

public abstract class Packet
{
  public abstract byte[] toBytes();

  static byte[] frame(int sequence, byte[] body)
  {
    byte[] frame = new byte[6 + body.length];
    DataUtil.writeByte(frame, 0, '*');
    DataUtil.writeByte(frame, 1, 2);
    DataUtil.putShort(frame, 2, sequence, true);
    DataUtil.putShort(frame, 4, body.length, true);
    System.arraycopy(body, 0, frame, 6, body.length);
    return frame;
  }
}
