// Stand-in for the prinetia library's RunCommitResponse: the server id and update time given to a committed run.
package prinetia;

public final class RunCommitResponse extends CommitResponse {
}
