// Stand-in for the prinetia library's AppVersionInfoResponse, named only in Client's signatures (unused).
package prinetia;

public final class AppVersionInfoResponse {
}
