// Stand-in for the prinetia library's PayOrderInfo: one order, as the billing stand-in creates it (unpaid).
package prinetia;

public final class PayOrderInfo {
    long balance;
    String channel;
    String clientOrderId;
    long gift;
    long id;
    boolean isFinishPay;
    long orderTime;
    long payForUsersId;
    long payTime;
    double price;
    long priceBalance;
    String productDetail;
    long productId;
    double amount;
    long quantity;
    String thirdPartyId;
    long serviceType;
    String picUrl;

    public long getBalance() { return balance; }

    public String getChannel() { return channel; }

    public String getClientOrderId() { return clientOrderId; }

    public long getGift() { return gift; }

    public long getId() { return id; }

    public boolean getIsFinishPay() { return isFinishPay; }

    public long getOrderTime() { return orderTime; }

    public long getPayForUsersId() { return payForUsersId; }

    public long getPayTime() { return payTime; }

    public double getPrice() { return price; }

    public long getPriceBalance() { return priceBalance; }

    public String getProductDetail() { return productDetail; }

    public long getProductId() { return productId; }

    public double getAmount() { return amount; }

    public long getQuantity() { return quantity; }

    public String getThirdPartyId() { return thirdPartyId; }

    public long getServiceType() { return serviceType; }

    public String getPicUrl() { return picUrl; }

}
