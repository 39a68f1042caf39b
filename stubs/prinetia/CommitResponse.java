// Stand-in for what the prinetia library's EcgCommitRecordResponse and RunCommitResponse hold alike: the server id and update time given to a committed record.
package prinetia;

abstract class CommitResponse {
    ResponseError error;
    long id;
    long updateTime;

    public ResponseError getError() { return error; }

    public long getId() { return id; }

    public long getUpdateTime() { return updateTime; }
}
