/*
 * Base for items with a size, names, a numeric kind and an owner. getDisplayName falls back to the
 * owner's getName(0) when no display name was given, so owner must be set by then.
 */
package unnamed;

public abstract class Resource
{
  int kind;
  public long size;
  private String displayName;
  public String name;
  protected boolean loaded;
  protected ResourceOwner owner;

  protected Resource(long size, String displayName, String name, int kind)
  {
    this.size = size;
    this.displayName = displayName;
    this.name = name;
    this.kind = kind;
  }

  public final String getDisplayName() {
    return this.displayName != null ? this.displayName : this.owner.getName(0);
  }

  public final ResourceOwner getOwner() {
    return this.owner;
  }

  public final boolean isLoaded() {
    return this.loaded;
  }
}
