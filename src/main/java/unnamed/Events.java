/*
 * Events that background work posts for the user. Event 6 carries a user's profile slots, which
 * are shown on a form.
 */
package unnamed;

import javax.microedition.lcdui.Form;

final class Events
{
  static final int PROFILE = 6;
  private static final String[] labels = { "Id", "Nick", "Name", "Email", "City", "State", "Phone",
    "Fax", "Address", "Mobile", "Age", "Gender", "Homepage", "Version", "Work city", "Work state",
    "Work phone", "Work fax", "Work address", "Company", "Department", "Position", "About",
    "Interests" };

  static void post(int id, Object data)
  {
    if (id == PROFILE) {
      String[] fields = (String[]) data;
      Form form = new Form("User info");
      for (int i = 0; i < labels.length; i++) {
        if ((fields[i] != null) && (fields[i].length() != 0)) {
          form.append(labels[i] + ": " + fields[i] + "\n");
        }
      }
      Messenger.withBack(form);
      DisplayTask.show(form);
    }
  }
}
