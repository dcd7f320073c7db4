/*
 * The MIDlet. Its settings are the application descriptor's attributes; it starts the client's
 * connection in the background and shows a menu of the jobs: the icon grid over the smileys or the
 * pictures, and a user's profile. Back returns to the menu, and leaving disconnects.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class Messenger extends MIDlet implements CommandListener
{
  private static final Command back = new Command("Back", Command.BACK, 1);
  private static final Command exit = new Command("Exit", Command.EXIT, 1);
  static final Command ok = new Command("OK", Command.OK, 1);
  final List menu = new List("Messenger", List.IMPLICIT, new String[] { "Smileys", "Pictures", "User info" }, null);
  final TextBox idBox = new TextBox("User id", "", 12, TextField.ANY);

  protected final void startApp()
  {
    if (Settings.midlet == null) {
      Settings.midlet = this;
      this.menu.addCommand(exit);
      this.menu.setCommandListener(this);
      withBack(this.idBox).addCommand(ok);
      new Thread(new Client()).start();
    }
    Display.getDisplay(this).setCurrent(this.menu);
  }

  protected final void pauseApp()
  {
  }

  protected final void destroyApp(boolean unconditional)
  {
    Client.transport.disconnect();
  }

  /** Gives the screen a Back command that returns to the menu. */
  static Displayable withBack(Displayable screen)
  {
    screen.addCommand(back);
    screen.setCommandListener((CommandListener) Settings.midlet);
    return screen;
  }

  public final void commandAction(Command command, Displayable screen)
  {
    Display display = Display.getDisplay(this);
    if (command == exit) {
      destroyApp(true);
      notifyDestroyed();
    } else if (command == back) {
      display.setCurrent(this.menu);
    } else if (command == ok) {
      String id = this.idBox.getString();
      try {
        Client.register(new UserInfo(id, id));
        display.setCurrent(this.menu);
      } catch (NumberFormatException e) {
        AppException.report(new AppException(122, 0));
      }
    } else if (this.menu.getSelectedIndex() == 2) {
      display.setCurrent(this.idBox);
    } else {
      display.setCurrent(withBack(new IconGrid(this.menu.getSelectedIndex() == 0, 0)));
    }
  }
}
