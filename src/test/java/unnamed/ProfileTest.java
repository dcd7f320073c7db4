/*
 * Checks the user-profile path end to end and how a streamed resource is cut into chunks. askFor
 * opens the id box from menu item 2, enters an id and confirms it with OK. The tests then wait for
 * the Form or Alert that follows. The last test builds a StreamedResource over an in-memory stream
 * and joins its chunks back together.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class ProfileTest
{
  private static Messenger askFor(String id) throws Exception
  {
    Messenger midlet = Emulator.start();
    midlet.menu.setSelectedIndex(2, true);
    midlet.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, midlet.menu);
    // The id box must be the shown screen before its text is set and OK is sent.
    assertTrue(Emulator.waitFor(() -> Emulator.screen() == midlet.idBox));
    midlet.idBox.setString(id);
    midlet.commandAction(Messenger.ok, midlet.idBox);
    return midlet;
  }

  @Test
  public void aListedUserIdShowsItsProfileThroughProxyAndServer() throws Exception
  {
    askFor("1001");
    assertTrue(Emulator.waitFor(() -> Emulator.screen() instanceof Form));
    Form form = (Form) Emulator.screen();
    StringBuffer text = new StringBuffer();
    // Each item is a StringItem ending in a newline, so joining them gives one line per profile
    // field.
    for (int i = 0; i < form.size(); i++) {
      text.append(((StringItem) form.get(i)).getText());
    }
    assertEquals("Id: 1001\nNick: alice\nName: Alice Smith\nEmail: alice@example.org\nCity: Springfield\n"
      + "State: IL\nPhone: 555-0100\nFax: 555-0101\nAddress: 1 Main St\nMobile: 555-0102\nAge: 30\n"
      + "Gender: F\nHomepage: alice.example.org\nVersion: 1.3.7\nWork city: Chicago\nWork state: IL\n"
      + "Work phone: 555-0200\nWork fax: 555-0201\nWork address: 2 Work Rd\nCompany: Acme\n"
      + "Department: Sales\nPosition: Manager\nAbout: Likes cats\nInterests: Music, Chess, Hiking\n", text.toString());
    // Loading the profile also gives the contact its nick as name 0 and records the version cut to
    // two parts, 1.3 from 1.3.7.
    assertEquals("alice", Contacts.get("1001").getName(0));
    assertEquals("1.3", VersionStats.versions.get("1001"));
  }

  @Test
  public void anIdThatIsNotANumberIsReported() throws Exception
  {
    askFor("abc");
    assertTrue(Emulator.waitFor(() -> Emulator.screen() instanceof Alert));
    // A non-numeric id ends in an Alert with this error text instead of a profile form.
    assertEquals("Error 122 (0)", ((Alert) Emulator.screen()).getString());
  }

  @Test
  public void aStreamedResourceComesInMarkedChunksAndJoinsItsContact() throws Exception
  {
    byte[] data = new byte[5000];
    // Byte i holds i modulo 256, so a lost, repeated or misplaced byte fails the final comparison.
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) i;
    }
    Contact owner = Contacts.get("2002");
    StreamedResource resource = new StreamedResource("photo", owner, "Photo", "", new ByteArrayInputStream(data) {
      // hands out at most 1000 bytes a read, as network streams do
      public synchronized int read(byte[] b, int off, int len) {
        // With at most 1000 bytes per read, each full chunk needs several reads, which readChunk
        // must join.
        return super.read(b, off, Math.min(len, 1000));
      }
    }, data.length);
    // Creating the resource appends it to its owner's resource list.
    assertSame(resource, owner.resources.lastElement());
    assertEquals("2002", resource.getDisplayName());
    byte[] joined = new byte[0];
    // Each chunk is a marker byte 6 followed by up to 2048 data bytes: 5000 = 2048 + 2048 + 904,
    // giving sizes 2049, 2049 and 905.
    int[] sizes = { 2049, 2049, 905 };
    for (int i = 0; i < 3; i++) {
      byte[] chunk = resource.readChunk(i);
      assertEquals(sizes[i], chunk.length);
      assertEquals(6, chunk[0]);
      // The copy skips the marker at index 0 of each chunk, so only data bytes are joined.
      byte[] next = new byte[joined.length + chunk.length - 1];
      System.arraycopy(joined, 0, next, 0, joined.length);
      System.arraycopy(chunk, 1, next, joined.length, chunk.length - 1);
      joined = next;
    }
    assertArrayEquals(data, joined);
  }
}
