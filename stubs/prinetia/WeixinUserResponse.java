// Stand-in for the prinetia library's WeixinUserResponse: named only in Client's signatures, for a call this app never makes.
package prinetia;

public final class WeixinUserResponse {
}
