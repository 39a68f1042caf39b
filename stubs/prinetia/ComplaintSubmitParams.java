// Stand-in for the prinetia library's ComplaintSubmitParams, named only in Client's signatures (unused).
package prinetia;

public final class ComplaintSubmitParams {
}
