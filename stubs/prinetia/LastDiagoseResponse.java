// Stand-in for the prinetia library's LastDiagoseResponse, named only in Client's signatures (unused).
package prinetia;

public final class LastDiagoseResponse {
}
