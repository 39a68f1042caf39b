// Stand-in for the prinetia library's DeletePayOrderParam: which unpaid order to delete.
package prinetia;

public final class DeletePayOrderParam {
    long orderId;

    public void setOrderId(long v) { orderId = v; }
}
