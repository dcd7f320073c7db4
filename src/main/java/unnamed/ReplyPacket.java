/*
 * A frame from the server: its body is the command as a big-endian short and the payload.
 */
package unnamed;

public final class ReplyPacket extends Packet
{
  public final int command;
  private final byte[] frame;

  public ReplyPacket(byte[] frame)
  {
    this.frame = frame;
    this.command = DataUtil.getShort(frame, 6);
  }

  public final byte[] getPayload()
  {
    byte[] payload = new byte[this.frame.length - 8];
    System.arraycopy(this.frame, 8, payload, 0, payload.length);
    return payload;
  }

  public final byte[] toBytes()
  {
    return this.frame;
  }
}
