// Stand-in for the prinetia library's HasPhoneResponse, named only in Client's signatures (unused).
package prinetia;

public final class HasPhoneResponse {
}
