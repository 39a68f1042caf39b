// Stand-in for the prinetia library's RunDetailParams: which run's samples to fetch, by server id.
package prinetia;

public final class RunDetailParams {
    long id;

    public void setId(long v) { id = v; }
}
