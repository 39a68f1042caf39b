// Stand-in for the prinetia library's LastDiagoseQAResponse, named only in Client's signatures (unused).
package prinetia;

public final class LastDiagoseQAResponse {
}
