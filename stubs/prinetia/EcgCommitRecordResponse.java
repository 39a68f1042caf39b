// Stand-in for the prinetia library's EcgCommitRecordResponse: the server id and update time given to a committed ECG record.
package prinetia;

public final class EcgCommitRecordResponse extends CommitResponse {
}
