// Stand-in for the prinetia library's VerifyEmailResponse, named only in Client's signatures (unused).
package prinetia;

public final class VerifyEmailResponse {
}
