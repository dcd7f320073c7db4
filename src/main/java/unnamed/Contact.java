/*
 * A contact: its id, its name once known, and the resources registered with it. getName(0) is the
 * name, or the id while no name is known; any other kind is the id.
 */
package unnamed;

import java.util.Vector;

public final class Contact implements ResourceOwner
{
  final String id;
  private String name;
  final Vector resources = new Vector();

  Contact(String id)
  {
    this.id = id;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final String getName(int kind)
  {
    return (kind == 0) && (this.name != null) ? this.name : this.id;
  }

  public final void add(Resource resource)
  {
    this.resources.addElement(resource);
  }
}
