// Stand-in for the prinetia library's FaqListParams, named only in Client's signatures (unused).
package prinetia;

public final class FaqListParams {
}
