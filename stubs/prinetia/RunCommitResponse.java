// Stand-in for the prinetia library's RunCommitResponse: the server id and update time given to a committed run.
package prinetia;

public final class RunCommitResponse {
    ResponseError error;
    long id;
    long updateTime;

    public ResponseError getError() { return error; }

    public long getId() { return id; }

    public long getUpdateTime() { return updateTime; }
}
