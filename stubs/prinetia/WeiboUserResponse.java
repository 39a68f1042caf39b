// Stand-in for the prinetia library's WeiboUserResponse, named only in Client's signatures (unused).
package prinetia;

public final class WeiboUserResponse {
}
