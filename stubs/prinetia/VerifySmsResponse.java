// Stand-in for the prinetia library's VerifySmsResponse, named only in Client's signatures (unused).
package prinetia;

public final class VerifySmsResponse {
}
