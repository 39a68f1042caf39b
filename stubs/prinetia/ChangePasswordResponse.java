// Stand-in for the prinetia library's ChangePasswordResponse, named only in Client's signatures (unused).
package prinetia;

public final class ChangePasswordResponse {
}
