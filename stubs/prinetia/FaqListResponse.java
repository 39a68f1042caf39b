// Stand-in for the prinetia library's FaqListResponse, named only in Client's signatures (unused).
package prinetia;

public final class FaqListResponse {
}
