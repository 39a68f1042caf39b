// Stand-in for the prinetia library's PaySubmitOrderResponse: the order just created (unpaid).
package prinetia;

public final class PaySubmitOrderResponse {
    ResponseError error;
    PayOrderInfo order;

    public ResponseError getError() { return error; }

    public long getBalance() { return order.getBalance(); }

    public String getChannel() { return order.getChannel(); }

    public String getClientOrderId() { return order.getClientOrderId(); }

    public long getGift() { return order.getGift(); }

    public long getId() { return order.getId(); }

    public boolean getIsFinishPay() { return order.getIsFinishPay(); }

    public long getOrderTime() { return order.getOrderTime(); }

    public long getPayForUsersId() { return order.getPayForUsersId(); }

    public long getPayTime() { return order.getPayTime(); }

    public double getPrice() { return order.getPrice(); }

    public long getPriceBalance() { return order.getPriceBalance(); }

    public String getProductDetail() { return order.getProductDetail(); }

    public long getProductId() { return order.getProductId(); }
}
