// Stand-in for the prinetia library's ListMyEcgRecordDiagnoseResponse, named only in Client's signatures (unused).
package prinetia;

public final class ListMyEcgRecordDiagnoseResponse {
}
