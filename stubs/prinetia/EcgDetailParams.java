// Stand-in for the prinetia library's EcgDetailParams: which ECG record's detail to fetch, by server id.
package prinetia;

public final class EcgDetailParams {
    long id;

    public void setId(long v) { id = v; }
}
