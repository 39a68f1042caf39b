// Stand-in for the prinetia library's EcgSyncParams: an ECG sync request: records changed after an update time, at most size of them.
package prinetia;

public final class EcgSyncParams {
    long fromUpdateTime;
    long size;

    public void setFromUpdateTime(long v) { fromUpdateTime = v; }

    public void setSize(long v) { size = v; }
}
