// Stand-in for the prinetia library's SystemInfoResponse, named only in Client's signatures (unused).
package prinetia;

public final class SystemInfoResponse {
}
