// Stand-in for the prinetia library's PayProductResponse, named only in Client's signatures (unused).
package prinetia;

public final class PayProductResponse {
}
