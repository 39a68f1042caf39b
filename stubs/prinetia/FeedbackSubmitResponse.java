// Stand-in for the prinetia library's FeedbackSubmitResponse, named only in Client's signatures (unused).
package prinetia;

public final class FeedbackSubmitResponse {
}
