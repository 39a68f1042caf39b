// Stand-in for the prinetia library's ComplaintSubmitResponse, named only in Client's signatures (unused).
package prinetia;

public final class ComplaintSubmitResponse {
}
