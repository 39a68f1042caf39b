// Stand-in for the prinetia library's WeiboUserResponse: named only in Client's signatures, for a call this app never makes.
package prinetia;

public final class WeiboUserResponse {
}
