/*
 * A command to the server. Its body is the uin (a length byte and the characters), the command and
 * the sequence as big-endian shorts, then data and params, each a big-endian short length and the
 * bytes. The transport sets sequence when it sends the packet.
 */
package unnamed;

public final class CommandPacket extends Packet
{
  final String uin;
  final int command;
  final byte[] data;
  final byte[] params;
  public int sequence;

  public CommandPacket(String uin, int command, byte[] data, byte[] params)
  {
    this.uin = uin;
    this.command = command;
    this.data = data;
    this.params = params;
  }

  public final byte[] toBytes()
  {
    byte[] body = new byte[9 + this.uin.length() + this.data.length + this.params.length];
    DataUtil.writeByte(body, 0, this.uin.length());
    System.arraycopy(DataUtil.toBytes(this.uin), 0, body, 1, this.uin.length());
    int off = 1 + this.uin.length();
    DataUtil.putShort(body, off, this.command, true);
    DataUtil.putShort(body, off + 2, this.sequence, true);
    DataUtil.putShort(body, off + 4, this.data.length, true);
    System.arraycopy(this.data, 0, body, off + 6, this.data.length);
    off += 6 + this.data.length;
    DataUtil.putShort(body, off, this.params.length, true);
    System.arraycopy(this.params, 0, body, off + 2, this.params.length);
    return frame(this.sequence, body);
  }
}
