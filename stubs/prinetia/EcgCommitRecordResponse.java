// Stand-in for the prinetia library's EcgCommitRecordResponse: the server id and update time given to a committed ECG record.
package prinetia;

public final class EcgCommitRecordResponse {
    ResponseError error;
    long id;
    long updateTime;

    public ResponseError getError() { return error; }

    public long getId() { return id; }

    public long getUpdateTime() { return updateTime; }
}
