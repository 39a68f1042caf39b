// Stand-in for the prinetia library's RunUpdateBestResponse, named only in Client's signatures (unused).
package prinetia;

public final class RunUpdateBestResponse {
}
