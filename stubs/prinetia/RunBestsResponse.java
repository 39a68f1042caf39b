// Stand-in for the prinetia library's RunBestsResponse, named only in Client's signatures (unused).
package prinetia;

public final class RunBestsResponse {
}
