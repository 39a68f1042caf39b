// Stand-in for the prinetia library's ResetPasswordParams, named only in Client's signatures (unused).
package prinetia;

public final class ResetPasswordParams {
}
