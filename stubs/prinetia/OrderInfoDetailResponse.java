// Stand-in for the prinetia library's OrderInfoDetailResponse, named only in Client's signatures (unused).
package prinetia;

public final class OrderInfoDetailResponse {
}
