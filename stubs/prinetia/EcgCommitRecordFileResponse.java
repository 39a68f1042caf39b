// Stand-in for the prinetia library's EcgCommitRecordFileResponse, named only in Client's signatures (unused).
package prinetia;

public final class EcgCommitRecordFileResponse {
}
