/*
 * Serves an InputStream as a resource of kind 26 that registers itself with its owner on
 * construction; readChunk returns successive stream pieces prefixed with marker byte 6, or null
 * when the stream fails or ends early.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class StreamedResource extends Resource
{
  String title;
  String description;
  private InputStream stream;
  int totalLength;

  public StreamedResource(String name, ResourceOwner owner, String title, String description, InputStream stream, int length)
  {
    super(0L, null, name, 26);
    this.owner = owner;
    this.title = title;
    this.description = description;
    this.stream = stream;
    this.totalLength = length;
    this.owner.add(this);
  }

  public final byte[] readChunk(int index) {
    // all chunks but the last carry 2048 bytes after the one-byte marker
    boolean fullChunk = index < this.totalLength / 2048;
    // Reads are sequential, so index only picks the size and calls must go in order. totalLength
    // 5000 gives 2049 bytes for indexes 0 and 1, then 905 for index 2.
    byte[] data = new byte[fullChunk ? 2049 : this.totalLength % 2048 + 1];
    DataUtil.writeByte(data, 0, 6);
    try
    {
      new DataInputStream(this.stream).readFully(data, 1, data.length - 1);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return data;
  }
}
