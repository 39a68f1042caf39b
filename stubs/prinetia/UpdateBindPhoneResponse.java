// Stand-in for the prinetia library's UpdateBindPhoneResponse, named only in Client's signatures (unused).
package prinetia;

public final class UpdateBindPhoneResponse {
}
