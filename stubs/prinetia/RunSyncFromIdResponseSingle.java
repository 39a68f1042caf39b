// Stand-in for the prinetia library's RunSyncFromIdResponseSingle: one run's summary in a sync page (also the answer to a delete).
package prinetia;

public final class RunSyncFromIdResponseSingle {
    ResponseError error;
    boolean usable;
    long id;
    long startTime;
    long updateTime;
    long duration;
    double distance;
    RunHeartinfo heartinfo;

    public ResponseError getError() { return error; }

    public boolean getUsable() { return usable; }

    public long getId() { return id; }

    public long getStartTime() { return startTime; }

    public long getUpdateTime() { return updateTime; }

    public long getDuration() { return duration; }

    public double getDistance() { return distance; }

    public RunHeartinfo getHeartinfo() { return heartinfo; }
}
