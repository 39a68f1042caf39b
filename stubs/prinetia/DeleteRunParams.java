// Stand-in for the prinetia library's DeleteRunParams: which run to delete, by its start time.
package prinetia;

public final class DeleteRunParams {
    long startTime;

    public void setStartTime(long v) { startTime = v; }
}
