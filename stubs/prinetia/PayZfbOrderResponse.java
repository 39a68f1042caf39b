// Stand-in for the prinetia library's PayZfbOrderResponse: a signed online-payment order.
package prinetia;

public final class PayZfbOrderResponse {
    ResponseError error;
    String order;

    public ResponseError getError() { return error; }

    public String getOrder() { return order; }
}
