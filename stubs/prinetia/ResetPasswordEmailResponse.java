// Stand-in for the prinetia library's ResetPasswordEmailResponse, named only in Client's signatures (unused).
package prinetia;

public final class ResetPasswordEmailResponse {
}
