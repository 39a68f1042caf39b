// Stand-in for the prinetia library's FacebookUserResponse, named only in Client's signatures (unused).
package prinetia;

public final class FacebookUserResponse {
}
