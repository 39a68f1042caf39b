package com.lanriren.heybelt.http.bean;

/**
 * One server ECG record's summary from a sync page; id is its server id.
 */
public class EcgRecordSingle {
    public long startTime;
    public long duration;
    public long modify;
    public long id;
    public long usersId;

    public EcgRecordSingle(long startTime, long duration, long modify, long id, long usersId) {
        this.startTime = startTime;
        this.duration = duration;
        this.modify = modify;
        this.id = id;
        this.usersId = usersId;
    }
}
