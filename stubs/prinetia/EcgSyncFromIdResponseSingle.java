// Stand-in for the prinetia library's EcgSyncFromIdResponseSingle: one ECG record's summary in a sync page (also the answer to a delete).
package prinetia;

public final class EcgSyncFromIdResponseSingle {
    ResponseError error;
    long startTime;
    long duration;
    long modify;
    long id;
    long usersId;
    long updateTime;
    boolean usable;

    public ResponseError getError() { return error; }

    public long getStartTime() { return startTime; }

    public long getDuration() { return duration; }

    public long getModify() { return modify; }

    public long getId() { return id; }

    public long getUsersId() { return usersId; }

    public long getUpdateTime() { return updateTime; }

    public boolean getUsable() { return usable; }
}
