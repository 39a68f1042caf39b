// Stand-in for the prinetia library's QqUserResponse, named only in Client's signatures (unused).
package prinetia;

public final class QqUserResponse {
}
