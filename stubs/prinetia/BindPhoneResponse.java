// Stand-in for the prinetia library's BindPhoneResponse, named only in Client's signatures (unused).
package prinetia;

public final class BindPhoneResponse {
}
