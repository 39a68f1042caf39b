// Stand-in for the prinetia library's FeedbackSubmitParams, named only in Client's signatures (unused).
package prinetia;

public final class FeedbackSubmitParams {
}
