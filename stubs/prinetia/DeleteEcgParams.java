// Stand-in for the prinetia library's DeleteEcgParams: which ECG record to delete, by server id.
package prinetia;

public final class DeleteEcgParams {
    long id;

    public void setId(long v) { id = v; }
}
