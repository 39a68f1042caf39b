// Stand-in for the prinetia library's PayZfbOrderParam: which order to sign for an online payment.
package prinetia;

public final class PayZfbOrderParam {
    long orderId;

    public void setOrderId(long v) { orderId = v; }
}
