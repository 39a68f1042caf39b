// Stand-in for the prinetia library's ResetPasswordResponse, named only in Client's signatures (unused).
package prinetia;

public final class ResetPasswordResponse {
}
