/*
 * Holds resources: a resource registers itself with add, and getName(0) names the owner.
 */
package unnamed;

public interface ResourceOwner
{
  String getName(int kind);

  void add(Resource resource);
}
