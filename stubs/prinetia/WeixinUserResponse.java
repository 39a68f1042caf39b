// Stand-in for the prinetia library's WeixinUserResponse, named only in Client's signatures (unused).
package prinetia;

public final class WeixinUserResponse {
}
