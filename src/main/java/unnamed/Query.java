/*
 * A request registered with the client: the client sends it, hands it every reply until it is
 * dropped, and drops it once it is ready (unless keepWhenReady) or, with dropWhenExpired, once it
 * has expired.
 */
package unnamed;

public abstract class Query
{
  final boolean keepWhenReady;
  final boolean dropWhenExpired;

  protected Query(boolean keepWhenReady, boolean dropWhenExpired)
  {
    this.keepWhenReady = keepWhenReady;
    this.dropWhenExpired = dropWhenExpired;
  }

  protected abstract void sendRequest();

  protected abstract boolean handleResponse(Packet response);

  public abstract boolean isReady();

  public abstract boolean isExpired();
}
