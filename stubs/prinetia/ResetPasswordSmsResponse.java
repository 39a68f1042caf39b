// Stand-in for the prinetia library's ResetPasswordSmsResponse, named only in Client's signatures (unused).
package prinetia;

public final class ResetPasswordSmsResponse {
}
