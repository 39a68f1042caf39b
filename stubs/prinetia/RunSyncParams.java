// Stand-in for the prinetia library's RunSyncParams: a run sync request: runs changed after an update time, at most size of them.
package prinetia;

public final class RunSyncParams {
    long fromUpdateTime;
    long size;

    public void setFromUpdateTime(long v) { fromUpdateTime = v; }

    public void setSize(long v) { size = v; }
}
