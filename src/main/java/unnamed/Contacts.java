/*
 * The contacts by user id; get makes a contact on first use.
 */
package unnamed;

import java.util.Hashtable;

final class Contacts
{
  private static final Hashtable contacts = new Hashtable();

  static synchronized Contact get(String id)
  {
    Contact contact = (Contact) contacts.get(id);
    if (contact == null) {
      contact = new Contact(id);
      contacts.put(id, contact);
    }
    return contact;
  }
}
