// Stand-in for the prinetia library's GetDiagnoseQAResponse, named only in Client's signatures (unused).
package prinetia;

public final class GetDiagnoseQAResponse {
}
