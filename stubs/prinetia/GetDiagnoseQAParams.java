// Stand-in for the prinetia library's GetDiagnoseQAParams, named only in Client's signatures (unused).
package prinetia;

public final class GetDiagnoseQAParams {
}
